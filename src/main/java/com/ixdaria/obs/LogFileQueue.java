package com.ixdaria.obs;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * <p>
 * Queues the log entries that are to be written to one log file.
 * </p>
 * 
 */
class LogFileQueue
{
    /**
     * Entries waiting to be written for one file.
     */
    private final java.util.Queue queue;
    private final java.io.File file;
    final AbstractLogFile logFile;



    // ======================================================== constructors ==
    /**
     * <p>
     * Constructs an instance of <code>LogFileQueue</code> with the specified
     * log file.
     * </p>
     * 
     * @param logFile
     *        the log file.
     */
    public LogFileQueue( AbstractLogFile logFile, LogEntry logEntry )
    {
        this.logFile = logFile;
        this.file = logEntry.getFile();
        this.queue = new java.util.LinkedList();
        this.addRecord(logEntry);
    }

    // ======================================================== public methods ==
    /**
     * <p>
     * Retrieves the file managed by the underlying log file.
     * </p>
     * 
     * @return the file.
     */
    public java.io.File getFile()
    {
        return file;
    }

    /**
     * <p>
     * Adds a log record for eventual persistence to backing storage.
     * </p>
     * 
     * @param logEntry
     *        the log record.
     */
    public synchronized void addRecord( LogEntry logEntry )
    {
        queue.add( logEntry );
    }

    /**
     * <p>
     * Removes and returns a log record for eventual persistence to backing
     * storage.
     * </p>
     * 
     * @return the log record.
     */
    public synchronized LogEntry takeRecord()
    {
        return (LogEntry) queue.poll();
    }

    /**
     * <p>
     * Writes all records in this queue to their file storage.
     * </p>
     * 
     * 
     * @throws IOException
     */
    public void writeRecords() throws IOException
    {
        if (queue.isEmpty())
        {
            return;
        } 
        
        // notify that the file is accessed
        logFile.onFileAccess(file);
        
        LogEntry logEntry;

        BufferedFileOutputStream bufferedFileOutputStream = null;

        try
        {
            bufferedFileOutputStream = new BufferedFileOutputStream( logFile
                .getOutputStream( file ), 1024 * 64 );
            OutputStreamWriter streamWriter =
                new OutputStreamWriter( bufferedFileOutputStream, logFile.charset );

            // '#' is passed to CsvWriter, matching '#' as a comment character on read.
            CsvWriter writer = new CsvWriter( streamWriter, '#' );

            try
            {                
                // takeRecord runs under the queue's monitor, so entries added concurrently are
                // picked up until it returns null.
                while ( ( logEntry = takeRecord() ) != null )
                {
                    writer.writeRecord( logEntry.getColumns() );
                }

                
            }
            finally
            {
                writer.close();
            }
           
        }
        finally
        {
            // closes the stream and releases the path lock
            logFile.closeStream( bufferedFileOutputStream, file );
            
        }

    }
    
      

}
