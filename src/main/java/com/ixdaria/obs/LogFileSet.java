package com.ixdaria.obs;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>
 * A collective set for instances of <code>LogFileQueue</code>.
 * </p>
 * 
 */
class LogFileSet
{
    
    /**
     * Queues in flush order; pollQueue always takes index 0.
     */
    private final java.util.ArrayList queues;
    /**
     * Maps an absolute path to a logical index that increases forever; list position = index -
     * removedCount. Example: index 7 with 5 queues polled is at position 2.
     */
    private final HashMap indexByPath;
    private volatile int addedCount;
    private volatile int removedCount;
    final AbstractLogFile logFile;

    // ======================================================== constructors ==
    /**
     * <p>
     * Constructs an instance of <code>LogFileSet</code> with a specified
     * capacity.
     * </p>
     * 
     * @param capacity
     *        the initial capacity.
     */
    public LogFileSet( AbstractLogFile logFile, int capacity )
    {
        this.logFile = logFile;
        this.addedCount = 0;
        this.removedCount = 0;
        this.queues = new java.util.ArrayList();
        this.indexByPath = new HashMap( capacity );
    }

    // ======================================================== public methods ==
    /**
     * <p>
     * Adds the specified <code>LogFileQueue</code> to this set.
     * </p>
     * 
     * @param logFileQueue
     *        the log file queue.
     */
    public synchronized void replaceQueue( LogFileQueue logFileQueue )
        throws InterruptedException
    {
        // Attempt to locate a previous instance of this logFile.
        String sLogPath = logFileQueue.getFile().getAbsolutePath();
        Integer index = (Integer) this.indexByPath.get( sLogPath );

        if ( index != null )
        {
            // Replace old log record queue and place in to existing index

            int iAdjustedIndex = index.intValue() - this.removedCount;

            if ( AbstractLogFile.debug )
            {
                String msg = "{4}[AbstractLogFile.LogFileSet.preQueue] "
                    + "old LogFileQueue, "
                    + "sLogPath={0} iIndex={1} iQueueRemoved={2} "
                    + "iAdjustedIndex={3}";

                System.out.println( MessageFormat.format( msg, new Object[] {
                    sLogPath, index, new Integer( removedCount ),
                    new Integer( iAdjustedIndex ), LogPrefix.getPrefix() } ) );
            }

            LogFileQueue oldLogFileQueue =
                (LogFileQueue) queues.get( iAdjustedIndex );

            LogEntry logEntry;

            while ( ( logEntry = oldLogFileQueue.takeRecord() ) != null )
            {
                logFileQueue.addRecord( logEntry );
            }

            // Replace the existing slot with modfied entry
            this.queues.set( iAdjustedIndex, logFileQueue );
        }
        else
        {
            // Create a new entry for the log-record queue
            this.addLogFileQueue( logFileQueue, sLogPath );
        }

    }

    /**
     * <p>
     * Adds the specified <code>LogEntry</code> to this set.
     * </p>
     * 
     * @param logEntry
     *        the LogEntry.
     * @throws InterruptedException
     */
    public synchronized void add( LogEntry logEntry )
        throws InterruptedException
    {
        // Attempt to locate a previous instance of this logFile.
        String sLogPath = logEntry.getFile().getAbsolutePath();
        Integer index = (Integer) this.indexByPath.get( sLogPath );

        if ( index != null )
        {
            // Insert into existing record queue
            int iAdjustedIndex = index.intValue() - this.removedCount;

            if ( AbstractLogFile.debug )
            {
                String msg = "{4}[AbstractLogFile.LogFileSet.add] "
                    + "Found old LogFileQueue, "
                    + "sLogPath={0} iIndex={1} iQueueRemoved={2} "
                    + "iAdjustedIndex={3}";

                System.out.println( MessageFormat.format( msg, new Object[] {
                    sLogPath, index, new Integer( removedCount ),
                    new Integer( iAdjustedIndex ), LogPrefix.getPrefix() } ) );
            }

            LogFileQueue logFileQueue =
                (LogFileQueue) this.queues.get( iAdjustedIndex );

            logFileQueue.addRecord( logEntry );
        }
        else
        {
            // Create a new entry for the log-record queue
            LogFileQueue logFileQueue =
                new LogFileQueue( this.logFile, logEntry );

            this.addLogFileQueue( logFileQueue, sLogPath );
        }

    }

    /**
     * <p>
     * Retrieves and removes the oldest log file queue from this set.
     * </p>
     * 
     * @return the oldest log file queue or null if empty.
     */
    public synchronized LogFileQueue pollQueue()
    {
        if ( this.queues.size() == 0 )
        {
            return null;
        }

        // Removing from the front keeps logical indexes valid because removedCount goes up by one
        // to match.
        LogFileQueue queue = (LogFileQueue) queues.remove( 0 );

        // Increment the count of removed queues
        this.removedCount++;

        // Remove iIndex for removed queue
        String sLogPath = queue.getFile().getAbsolutePath();
        this.indexByPath.remove( sLogPath );

        if ( AbstractLogFile.debug )
        {
            String msg = "{2}[AbstractLogFile.LogFileSet.getAny] "
                + "Removed the first item from " + "LogFileQueue "
                + "sLogPath={0} iQueueRemoved={1}";

            Object[] msgArgs = new Object[] { sLogPath,
                new Integer( removedCount ), LogPrefix.getPrefix() };

            System.out.println( MessageFormat.format( msg, msgArgs ) );
        }

        // Return the first item in the queue
        return queue;
    }

    // ===================================================== private methods ==
    private void addLogFileQueue( LogFileQueue logFileQueue, String sLogPath )
    {
        if ( AbstractLogFile.debug )
        {
            String msg = "{3}[AbstractLogFile.LogFileSet.addLogFileQueue] "
                + "sLogPath={0} iQueueAdded={1} iQueueRemoved={2}";

            Object[] msgArgs = new Object[] { sLogPath,
                new Integer( addedCount ), new Integer( removedCount ),
                LogPrefix.getPrefix() };

            System.out.println( MessageFormat.format( msg, msgArgs ) );
        }

        queues.add( logFileQueue );

        // Records the current addedCount as the logical index, then increments it.
        this.indexByPath.put( sLogPath, new Integer( addedCount++ ) );

        // Test for add-counter overflow
        if ( addedCount == Integer.MAX_VALUE )
        {
            // Simply recalibrate the added count
            addedCount -= removedCount;

            // Recalibrate cached indexes
            Iterator iterator = indexByPath.keySet().iterator();
            while ( iterator.hasNext() )
            {
                String sKey = (String) iterator.next();
                int iIndex =
                    ( (Integer) indexByPath.get( sKey ) ).intValue();
                iIndex -= removedCount;
                indexByPath.put( sKey, new Integer( iIndex ) );
            }

            // Reset the removed-count
            removedCount = 0;
        }
    }

}
