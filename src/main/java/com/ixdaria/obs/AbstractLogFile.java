/*
 * Buffers LogEntry records per target file, writes them out as CSV on a timed background loop, and
 * reads them back within time and filter limits. write hands each entry to a LogFileSet keyed by
 * absolute path. run, executed on its own thread, sleeps to the next interval boundary and calls
 * flush, which polls one LogFileQueue at a time and has it append its records through
 * getOutputStream and closeStream. Readers and writers share lockedPaths, so at most one stream
 * per absolute path is open at once. stop ends the loop and waits for a flush in progress;
 * subclasses supply parseRecord and may override matchesFilter and the hooks.
 */
package com.ixdaria.obs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

/**
 * <p>
 * Persistent log storage implementation.
 * </p>
 */
public abstract class AbstractLogFile implements Runnable
{
    /**
     * Read once at class load; only the value "true", in any letter case, turns on the console
     * tracing used here and by LogFileSet, and an unset property leaves it off.
     */
    public final static String debugProperty = System.getProperty( "com.ixdaria.afc.db.csv.AbstractLogFile.debug" );
    public final static boolean debug = "true".equalsIgnoreCase( debugProperty );

    // ============================================================= fields ==
    private final long flushIntervalMillis;

    /**
     * Holds the pending per-file queues between write and flush; the capacity argument sizes its
     * path index.
     */
    private final LogFileSet logFileSet;
    /**
     * Encoding name used to decode files in read and, by LogFileQueue, to encode written records;
     * an unknown name fails when the reader or writer is created.
     */
    final String charset;

    /**
     * Volatile so the value set by stop on another thread is seen by the run loop at its next
     * check.
     */
    private volatile boolean stopped = false;

    /**
     * Absolute paths that currently have an open input or output stream; its own monitor guards it
     * and also carries the wait and notifyAll between opening and closing threads.
     */
    private final SortedList lockedPaths =
        new SortedList( null, SortedList.NATURAL_COMPARATOR,
            java.util.ArrayList.class );

    /**
     * Optional backend; when null, every existence check and stream uses java.io files directly,
     * otherwise all of them go through this object.
     */
    private final LogStorage fileStorage;

    /**
     * run holds this for its whole loop, so stop can wait on it until the loop has ended.
     */
    private final Object flushLock = new Object(); // use to synchronize flush
                                                   // method call only

    private final IdleMonitor flushTimer = new IdleMonitor();

    // ======================================================== constructors ==
    /**
     * <p>
     * Constructs an instance of <code>AbstractLogFile</code> with default
     * parameters.
     * </p>
     */
    public AbstractLogFile()
    {
        // Defaults are a flush every 30 seconds, an index sized for 1024 files, and UTF8 through
        // the next constructor.
        this( 30000, 1024 );
    }

    /**
     * <p>
     * Constructs an instance of <code>AbstractLogFile</code> with explicitly
     * defined parameters.
     * </p>
     * 
     * @param flushIntervalMillis
     *        the number of milliseconds between flush attempts
     * @param capacity
     *        the estimated number of unique logs to be indexed by this
     *        instance.
     */
    public AbstractLogFile( long flushIntervalMillis, int capacity )
    {
        this( flushIntervalMillis, capacity, "UTF8" );
    }

    public AbstractLogFile( long flushIntervalMillis, int capacity,
        String charset )
    {
        this( flushIntervalMillis, capacity, charset, null );
    }

    /**
     * fileStorage may be null to use plain files; flushIntervalMillis must be nonzero, because run
     * divides by it.
     */
    public AbstractLogFile( long flushIntervalMillis, int capacity,
        String charset, LogStorage fileStorage )
    {
        this.logFileSet = new LogFileSet( this, capacity );
        this.flushIntervalMillis = flushIntervalMillis;
        this.charset = charset;
        this.fileStorage = fileStorage;
    }

    // ======================================================== public methods ==
    public void run()
    {
        synchronized ( flushLock ) // just to make sure only 1 writer
        {
            // Clears stopped, so a stop call made before run reaches this point is undone and the
            // loop still starts; stop takes effect only once run has begun.
            resetState();

            while ( !stopped )
            {
                // The time left until the next wall-clock multiple of the interval, then rounded
                // up to a whole second. With a 30000 ms interval and the clock 12345 ms past a
                // boundary: 30000 - 12345 = 17655, plus 1000 - 655 = 345, gives 18000. A value
                // already on a whole second, such as 18000, still gains a full 1000 and becomes
                // 19000.
                long lRemainderMillis =
                    flushIntervalMillis
                        - ( System.currentTimeMillis() % flushIntervalMillis );

                // round up to the next whole second
                lRemainderMillis +=
                    1000 - ( lRemainderMillis % 1000 );

                long lSleepMillis = lRemainderMillis;

                // Sets a floor of 1.5 seconds of sleep between flushes; for example, 400 ms left
                // rounds up to 1000 and is then raised to 1500.
                if ( lSleepMillis < 1500 )
                {
                    lSleepMillis = 1500;
                }

                flushTimer.sleep( lSleepMillis );

                // preFlush runs before each flush and postFlush after it even if flush throws; run
                // has no catch, so an exception escaping flush or either hook ends the loop.
                preFlush();

                try
                {
                    flush();
                }
                finally
                {
                    postFlush();
                }

            }
        }
    }

    /**
     * <p>
     * Notify the storage to stop logging and perform cleanup.
     * </p>
     */
    public void stop()
    {
        // The flag lets the loop exit at its next check and the timer is interrupted. The empty
        // synchronized block then blocks until run has left its loop and released flushLock, and
        // returns at once if run is not active.
        this.stopped = true;
        this.flushTimer.interrupt();

        synchronized ( this.flushLock ) // just to wait flush method if it is
                                        // executing
        {
        }
    }

    /**
     * Only queues the entry in memory; it reaches the file at a later flush. An
     * InterruptedException from the set is rethrown unchecked, with the target file in the message
     * and without the original as cause.
     */
    public void write( LogEntry logEntry )
    {
        try
        {
            this.logFileSet.add( logEntry );
        }
        catch ( InterruptedException e )
        {
            String s =
                "[AbstractLogFile.write] "
                    + "Failed to write log to " + logEntry.getFile();
            throw new RuntimeException( s );
        }
    }

    // ===================================================== protected methods ==
    /**
     * <p>
     * Constructs a <code>LogEntry</code> instance from CSV entries.
     * </p>
     * 
     * @param file
     *        the source log file.
     * @param entries
     *        the CSV entries.
     * @return the constructed <code>LogEntry</code> instance.
     */
    protected abstract LogEntry parseRecord( File file, String[] entries );

    /**
     * Hooks that run calls around every flush; both do nothing here.
     */
    public void preFlush()
    {
    }

    public void postFlush()
    {
    }

    /**
     * Drains the set one file queue at a time until pollQueue returns null. Entries written during
     * the flush get a new queue, because pollQueue dropped the old index, so the same call also
     * picks them up. On a failed write the thread name and message are printed and the queue goes
     * back through replaceQueue, which appends any newer records for that path after the unwritten
     * ones.
     */
    public final void flush()
    {
        while ( true )
        {
            LogFileQueue logFileQueue = this.logFileSet.pollQueue(); // use 1st
                                                                     // item in
                                                                     // queue list
                                                                     // so that
                                                                     // no other
                                                                     // thread
                                                                     // can use
                                                                     // it
            if ( logFileQueue == null )
                break;

            // The trace is printed without a newline; the finally block below ends the line with "
            // completed" whether or not the write failed.
            if ( debug )
            {
                String sLogPath =
                    logFileQueue.getFile().getAbsolutePath();

                System.out.print( LogPrefix.getPrefix()
                    + "[AbstractLogFile.flush] "
                    + "Flushing sLogPath=" + sLogPath );
            }

            try
            {
                logFileQueue.writeRecords();
            }
            catch ( Exception e )
            {
                String id = Thread.currentThread().getName();
                System.out.println( id + " " + e.getMessage() );

                // put the queue back so its records are retried on a later flush
                try
                {
                    logFileSet.replaceQueue( logFileQueue );
                }
                catch ( InterruptedException ie )
                {
                    ; // ignore exception
                }

            }
            finally
            {

                if ( debug )
                {
                    System.out.println( " completed" );
                }
            }
        }
    }

    public int read( File logPath,
        java.util.Collection data, int skipRecords, int maxRecords
    ) throws IOException
    {
        return read( logPath, data, skipRecords, maxRecords, Long.MIN_VALUE,
            Long.MAX_VALUE, "", "" );
    }

    public int read( File logPath,
        java.util.Collection data, int skipRecords, int maxRecords,
        String filterKey, String filterValue
    ) throws IOException
    {
        return read( logPath, data, skipRecords, maxRecords, Long.MIN_VALUE,
            Long.MAX_VALUE, filterKey, filterValue );
    }

    public int read( File logPath,
        java.util.Collection data, int skipRecords, int maxRecords,
        long minTime, long maxTime
    ) throws IOException
    {
        return read( logPath, data, skipRecords, maxRecords, minTime, maxTime,
            "", "" );
    }

    public int read( File logPath,
        java.util.Collection data, int skipRecords, int maxRecords,
        long minTime, long maxTime,
        String filterKey, String filterValue
    ) throws IOException
    {
        String sLogPath = logPath.getPath();

        if ( debug )
        {
            String s = "[AbstractLogFile.read] Reading sPath=" + sLogPath;
            System.out.println( s );
        }

        // With a storage, fileExists(path) being false also makes the method return 0, the same as
        // a missing file.
        if ( ( fileStorage == null && !logPath.exists() ) ||
            ( fileStorage != null && !fileStorage.fileExists( sLogPath ) ) )
        {
            return 0;
        }

        int lineNo = 1;
        int readCount = 0;
        int recordCount = 0;

        BufferedInputStream inputStream = null;

        try
        {

            // getInputStream takes the path lock before opening and sits inside the try, so the
            // finally releases the lock even when opening fails; this is why closeStream accepts a
            // null stream.
            inputStream = new BufferedInputStream( getInputStream( logPath ),
                1024 * 64 );

            InputStreamReader streamReader =
                new InputStreamReader( inputStream, charset );

            CsvReader reader = new CsvReader( streamReader );

            try
            {
                reader.setComments( "#;!" );
                reader.setEscapes( "nrtf", "\n\r\t\f" );

                String[] records;

                while ( ( records = reader.readRecord() ) != null )
                {
                    lineNo++;

                    LogEntry logRecord = parseRecord( logPath, records ); // abstract
                                                                          // method

                    long lMillis = logRecord.getTimestamp().getTime();

                    // The window is half-open, minTime inclusive and maxTime exclusive, and a
                    // timestamp of -1 passes regardless of it. A null timestamp from parseRecord
                    // throws and is reported as a corrupted line.
                    if ( lMillis == -1 ||
                        ( lMillis >= minTime && lMillis < maxTime )
                    )
                    {
                        // Allow derived classes to specify their own filtering.
                        if ( this.matchesFilter( filterKey, filterValue,
                            logRecord ) )
                        {
                            readCount++; // it is the number of records fit
                                         // filter.

                            if ( skipRecords == -1 )
                            {
                                // With skipRecords -1 only the last page is kept: whenever
                                // maxRecords entries are held, data is cleared and refilled. With
                                // maxRecords 3 and 7 matches, data goes from [1,2,3] to [4,5,6] to
                                // [7], and 7 is returned. Anything the caller put in data
                                // beforehand is lost once the first page fills.
                                if ( recordCount >= maxRecords )
                                {
                                    data.clear(); // clear 1st, and then add
                                    recordCount = 0;
                                }
                                recordCount++;
                                data.add( logRecord );

                            }
                            else if ( readCount > skipRecords &&
                                recordCount < maxRecords )
                            {
                                // Otherwise the first skipRecords matches are passed over and the
                                // next maxRecords are kept. Reading still runs to the end so the
                                // return value counts all matches; for example, skipRecords 10 and
                                // maxRecords 5 keep matches 11 to 15.
                                recordCount++;
                                data.add( logRecord );

                            }

                        }
                    }
                }

            }
            catch ( Exception ex )
            {
                // Any exception while reading, parsing, filtering or adding, checked or not,
                // becomes a LogParseException naming the record number and file; the original
                // survives only as message text.
                String msg =
                    "[AbstractLogFile.read] Line " + lineNo + " of '"
                        + logPath.getPath() + "' is corrupted. Error="
                        + ex.getMessage();

                throw new LogParseException( msg );
            }
            finally
            {
                reader.close();
            }

        }
        finally
        {
            // closes the stream and releases the path lock
            closeStream( inputStream, logPath );
        }

        // This is the number of matching records, which can exceed the number added to data.
        return readCount;
    }

    public Vector read( File logPath,
        Date dtStart, Date dtEnd
    ) throws IOException
    {
        return read( logPath, dtStart, dtEnd, "", "" );
    }

    public Vector read( File logPath,
        Date dtStart, Date dtEnd
    , String filterKey, String filterValue
    ) throws IOException
    {
        return read( logPath, dtStart, dtEnd, filterKey, filterValue,
            Integer.MAX_VALUE );
    }

    /**
     * Collects matching records into a new Vector, capped at maxRecordSize. Unlike the paged read,
     * exceptions propagate unwrapped and a timestamp of -1 gets no exemption from the window.
     */
    public Vector read( File logPath,
        Date dtStart, Date dtEnd
    , String filterKey, String filterValue
    , int maxRecordSize ) throws IOException
    {

        Vector data = new Vector( 256, 256 );

        // A cap of zero or less returns the empty Vector without touching the file.
        if ( maxRecordSize <= 0 )
        {
            return data;
        }

        String sLogPath = logPath.getPath();

        if ( debug )
        {
            String s = "[AbstractLogFile.read] Reading sPath=" + sLogPath;
            System.out.println( s );
        }

        if ( ( fileStorage == null && !logPath.exists() ) ||
            ( fileStorage != null && !fileStorage.fileExists( sLogPath ) ) )
        {
            return data;
        }

        int readCount = 0;

        // dtStart and dtEnd must be non-null; the window includes the start and excludes the end.
        long minTime = dtStart.getTime();
        long maxTime = dtEnd.getTime();

        BufferedInputStream inputStream = null;

        try
        {

            inputStream = new BufferedInputStream( getInputStream( logPath ),
                1024 * 64 );

            InputStreamReader streamReader =
                new InputStreamReader( inputStream, charset );

            CsvReader reader = new CsvReader( streamReader );

            try
            {
                reader.setComments( "#;!" );
                reader.setEscapes( "nrtf", "\n\r\t\f" );

                String[] records;

                // The cap is tested after readRecord, so once it is reached one more record is
                // read and dropped before the loop ends.
                while ( ( records = reader.readRecord() ) != null &&
                    readCount < maxRecordSize )
                {
                    LogEntry logRecord = parseRecord( logPath, records );

                    long lMillis = logRecord.getTimestamp().getTime();

                    if ( lMillis >= minTime && lMillis < maxTime )
                    {
                        if ( this.matchesFilter( filterKey, filterValue,
                            logRecord ) )
                        {
                            data.addElement( logRecord );
                            readCount++;
                        }
                    }
                }
            }
            finally
            {
                reader.close();
            }

        }
        finally
        {
            // closes the stream and releases the path lock
            closeStream( inputStream, logPath );
        }

        return data;
    }

    // ======================================================== protected methods ==
    protected void onFileAccess( File file )
    {
        // do nothing
    }

    // ======================================================= private methods ==
    private void resetState()
    {
        stopped = false;
        flushTimer.reset();
    }

    /**
     * Filter hook for both read paths, called only for records inside the time window. The base
     * version accepts everything, so the empty key and value passed by the shorter overloads have
     * no effect here.
     */
    protected boolean matchesFilter( String filterKey, String filterValue,
        LogEntry event )
    {
        return true;
    }

    // waits until no other stream holds the path, then locks it and opens it for appending
    final OutputStream getOutputStream( File file ) throws IOException
    {
        String sLogPath = "[AbstractLogFile.getOutputStream] ";

        // The lock key comes from getAbsolutePath, which does not resolve '..' or links, so
        // closeStream must be given a File with the same absolute path.
        String sCannonicalPath = file.getAbsolutePath();

        synchronized ( lockedPaths )
        {
            // Waits in rounds of up to 30 seconds and is woken early by notifyAll in closeStream.
            // The deadline is checked only after a wake-up finds the path still held, so the
            // failure comes after roughly 30 seconds or a little more. An interrupt while waiting
            // becomes an IOException with the interrupt as its cause.
            long endTime =
                System.currentTimeMillis() + 30000L;

            while ( lockedPaths.contains( sCannonicalPath ) )
            {
                if ( endTime < System.currentTimeMillis() )
                {
                    String msg =
                        sLogPath +
                            "Failed to obtain OutputStream for '" +
                            sCannonicalPath + "' within " +
                            30000L + "ms";
                    throw new IOException( msg );
                }

                try
                {
                    lockedPaths.wait( 30000L );
                }
                catch ( InterruptedException e )
                {
                    String msg =
                        sLogPath +
                            "Failed to obtain OutputStream for '" +
                            sCannonicalPath + "'";
                    IOException ioe = new IOException( msg );
                    ioe.initCause( e );
                    throw ioe;
                }
            }

            // From here the path stays locked until closeStream is called for the same file, so
            // every caller must reach closeStream even when opening the stream below fails.
            lockedPaths.add( sCannonicalPath );
        }

        // Without a storage, missing parent directories are created and the file is opened in
        // append mode, so each flush adds to its end.
        if ( fileStorage == null )
        {
            File parentPath = file.getParentFile();
    
            if ( !parentPath.exists() )
            {
                parentPath.mkdirs();
            }
    
            return new FileOutputStream( file, true );
        }
        else
        {
            String parentPath =
                NativeFileUtil.getParentPath( sCannonicalPath );
    
            // With a storage, the same fileExists result check is applied to the parent path
            // before opening.
            if ( !fileStorage.fileExists( parentPath ) )
            {
                fileStorage.mkdirs( parentPath );
            }
    
            return fileStorage.openOutput(
                sCannonicalPath,
                true,
                true,
                "AbstractLogFile.write" );
        }
    }

    // waits until no other stream holds the path, then locks it and opens it for reading
    private InputStream getInputStream( File file ) throws IOException
    {
        String sLogPath = "[AbstractLogFile.getInputStream] ";
        String sCannonicalPath =
            file.getAbsolutePath();

        synchronized ( lockedPaths )
        {
            long endTime =
                System.currentTimeMillis() + 30000L;

            // Uses the same wait-and-lock loop as getOutputStream, so reading a file excludes
            // writers and other readers of that path until closeStream.
            while ( lockedPaths.contains( sCannonicalPath ) )
            {
                if ( endTime < System.currentTimeMillis() )
                {
                    String msg =
                        sLogPath +
                            "Failed to obtain inputstream for '" +
                            sCannonicalPath + "' within " +
                            30000L + "ms";
                    throw new IOException( msg );
                }

                try
                {
                    lockedPaths.wait( 30000L );
                }
                catch ( InterruptedException e )
                {
                    String msg =
                        sLogPath +
                            "Failed to obtain inputstream for '" +
                            sCannonicalPath + "'";
                    IOException ioe = new IOException( msg );
                    ioe.initCause( e );
                    throw ioe;
                }
            }

            lockedPaths.add( sCannonicalPath );
        }

        if ( fileStorage == null )
            return new FileInputStream( file );

        return fileStorage.openInput( sCannonicalPath );
    }

    // some measure, make sure that finally block will be run
    private void closeStream( InputStream fileInputStream, File file )
        throws IOException
    {
        // The finally makes sure the path is unlocked and all waiting threads are woken even if
        // close throws. Waiters re-check the set under the lock, so just one of them takes the
        // path next.
        try // try just to close inputStream
        {
            if ( fileInputStream != null )
            {
                fileInputStream.close();
            }
        }
        finally
        {
            synchronized ( lockedPaths )
            {
                String sCannonicalPath = file.getAbsolutePath();

                lockedPaths.remove( sCannonicalPath );
                lockedPaths.notifyAll();
            }
        }

    }

    // some measure, make sure that finally block will be run
    void closeStream( OutputStream fileOutputStream, File file )
        throws IOException
    {
        // Output counterpart, called from LogFileQueue.writeRecords after the writer is closed; a
        // null stream covers a getOutputStream that failed after locking.
        try // try just to close outputStream
        {
            if ( fileOutputStream != null )
            {
                fileOutputStream.close();
            }
        }
        finally
        {
            synchronized ( lockedPaths )
            {
                String sCannonicalPath = file.getAbsolutePath();

                lockedPaths.remove( sCannonicalPath );
                lockedPaths.notifyAll();
            }
        }
    }

}
