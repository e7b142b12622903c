package com.ixdaria.obs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Describes the default, physical file system which can also be used for logging.
 */
class LogFileSystem extends LogStorage implements Debuggable {
    private static final com.ixdaria.obs.Messages messages = new com.ixdaria.obs.Messages();
    private boolean closed = false; // whether the FS is closed or not
    private java.io.File rootFile; // as passed in the constructor
    private LogConfig store; // the part that does checkpointing
    private EntryConverter entryConverter; // particularly for list() calls
    private RedoLogWriter journal; // writes the redo log records
    private LockManager lockManager;
    private Collection loggedPaths = new ArrayList();
    private Collection pendingEntries = new ArrayList();
    private Collection listeners = new ArrayList();
    private Collection callbacks = new ArrayList();
    private boolean loggingEnabled = true; // whether every path of the LFS is logged
    private boolean locking;
    private static DebugLogger debugLogger = null;
    private Comparator ascComparator = new AscendingComparator(this);
    private Comparator descComparator = new DescendingComparator(this);

    /**
     * Create a new logging "file system", based on information within a storage directory.
     * @param rootFile the storage root
     * @param logRoot passed on to the configuration store
     * @exception IOException anything bad that occurred during the
     * attempt to construct a file system
     */
    public LogFileSystem(java.io.File rootFile, java.io.File logRoot) throws java.io.IOException {
        // The root is kept as passed; the store, lock manager, converter and journal are built in
        // this order because each later one reads from the store.
        this.rootFile = rootFile;
        store = new StoreImpl(rootFile, this, logRoot); // may throw IOException
        lockManager = new LockManager(this);
        entryConverter = new EntryConverter(store.getLogDir());
        journal = new RedoLogWriter(store); // may throw IOException
        // The debug logger is static, so only the first instance created while debugging or
        // tracing is on starts the logger thread; later instances reuse it.
        if ((debugEnabled || traceEnabled) && debugLogger == null) {
            File debugLog = new File("DebugLFS.txt");
            debugLogger = new DebugLogger(debugLog, 5 * 1024 * 1024, 20, 10000);
            if (debugEnabled || traceEnabled) {
                System.out.println("[" + Thread.currentThread().getName() + "] " + com.ixdaria.obs.LogPrefix.getPrefix() + "[LFS] Starting logger with file " + debugLog.getAbsolutePath());
            }
            new Thread(debugLogger).start(); // kick off logging thread
        }
        // A store that is not compressed is reset outright; a compressed and sync-enabled store is
        // reset and then has logging turned off, and only otherwise is the journal restarted if
        // logging was on.
        if (isReady()) {
            if (isLocked()) {
                resetLogs();
                setEnabled(false);
            } else if (isEnabled()) {
                journal.start(); // we may throw IOException
            }
        } else {
            resetLogs();
        }
    }

    @Override
    public void sync() throws java.io.IOException {
            // The journal is stopped and the store checkpointed under the exclusive lock so no
            // logged operation can interleave with the final checkpoint; after this every guarded
            // method throws FS_CLOSED.
            lockManager.lockExclusive();
            try {
                journal.stop();
                store.setCompressed(true);
                store.checkpoint();
                closed = true;
                if (debugEnabled && debugLogger != null) {
                    debugLogger.shutdown();
                }
            } finally {
              lockManager.unlockExclusive();
            }
    }

    @Override
    public final LogConfig getConfig() {
        return store;
    }

    /**
     * Checks that the logs are prepared to be used.
     *
     * @return the compressed status of the configuration store
     */
    public final boolean isReady() {
        return store.isCompressed();
    }

    /**
     * Turns logging on or off, the verbose status that isEnabled reads.
     *
     * @param isOn the new status
     */
    @Override
    public final void setEnabled(boolean isOn) {
        store.setVerbose(isOn);
    }

    /**
     * Provide the index file in an initialized state by stopping the logging.
     * If that fails, the store is reset and checkpointed.
     *
     * @exception IOException if some other I/O error arises
     */
    public synchronized void resetLogs() throws java.io.IOException {
        // The store fields are only forced to their reset values when stopping the log fails; a
        // successful stop already leaves the store checkpointed.
        boolean haveError = false;
        try {
            store.setSyncEnabled(false);
            setLogStarted(false);

        } catch (LfsException se) {
            haveError = true;
        } finally {
            if (haveError) {
                store.setVerbose(false);
                // The last sequence and max size of -1 are set only on this failure path, unlike
                // the zero values set when logging stops normally.
                store.setLastSequence((short) -1);
                store.setMaxSize(-1);
                store.checkpoint();
            }
        }
    }

    /**
     * Return whether logging is on.
     * @return the verbose status of the index file
     */
    @Override
    public final synchronized boolean isEnabled() {
        return store.isVerbose();
    }

    /**
     * Return whether the system is locked.
     * @return the sync status of the index file
     */
    public final synchronized boolean isLocked() {
        return store.isSyncEnabled();
    }

    /**
     * start or stop the logging activities
     *
     * @param activated enable flag
     * @exception LfsException if the store could not be updated
     */
    public void setLogStarted(boolean activated)
            throws LfsException {

        // Starting again while logging is on returns at once, so the journal is never restarted
        // and the offset never moves.
        if (activated) {
            if (isEnabled()) {
                return;                         // already logging, don't restart!
            }

            // The locking flag is true only while waiting for the exclusive lock, and is cleared
            // even if acquiring the lock throws.
            locking = true;
            try {
                lockManager.lockExclusive();
            } finally {
                locking = false;
            }
            try {
                journal.start();
                // The offset is taken before logging is switched on so no record is written
                // against the old offset.
                store.setOffset(System.currentTimeMillis());
                store.setVerbose(activated); // turn on logging after setting a new offset
                store.checkpoint();
            } catch (IOException ioe) {
                if (debugEnabled) {
                    ioe.printStackTrace();
                }
                throw new LfsException(ioe.getMessage());
            } finally {
              lockManager.unlockExclusive();
            }
        } else { // deactivated
            locking = true;
            try {
                lockManager.lockExclusive();
            } finally {
                locking = false;
            }
            try {
                // Logging is turned off before the journal stops, so writers that check isEnabled
                // stop producing records before the logs are purged.
                store.setVerbose(activated);
                journal.stop();
                journal.purgeLogs();
                store.setOffset(0L);
                store.setSequence((short) 0);
                store.setLastSequence((short) 0);
                store.checkpoint();
            } catch (java.io.IOException ioe) {
                throw new LfsException(ioe.getMessage());
            } finally {
              lockManager.unlockExclusive();
            }
        }
    }

    @Override
    public final synchronized void pause() throws LfsException {
        // The exclusive lock taken here stays held until stop is called.
        lockManager.lockExclusive();

    }

    /**
     * Releases the exclusive lock.
     */
    @Override
    public final void resume() {
      lockManager.unlockExclusive();
    }

    /**
     * Lists the entries of the given directory.
     *
     * @return the entries of the directory
     */
    @Override
    public java.util.List listFiles(String path) {
        try {
            if (closed) {
                throw new LfsException(messages.getMessage(Messages.FS_CLOSED));
            }
            // The mark is passed along but listEntries does not read it.
            long mark = System.currentTimeMillis();
            return listEntries(path, mark);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Get the entries for the files of a directory.
     *
     * @param root the directory to list
     * @return an entry for each file of the directory
     */
    public List listEntries(String root, long mark) throws LfsException {
        if (closed) {
            throw new LfsException(messages.getMessage(Messages.FS_CLOSED));
        }

        File path = new File(root);
       File[] list = path.listFiles();

      // A path that is not a directory or cannot be read gives an empty list rather than null.
      if (list == null) {
          return new ArrayList(1);
     }
        ArrayList vec = new ArrayList(list.length);
        for (int i = 0; i < list.length; i++) {
            vec.add(entryConverter.toEntry(list[i]));
        }
        return vec;
    }

    /**
     * Open a file for reading.
     *
     * @param name the full name of the file, used in mapping and discovery
     * @exception LfsException if the file system is closed
     * @exception FileNotFoundException if this request is for reading a file that
     * does not already exist
     */
    @Override
    public java.io.InputStream openInput(String name)
            throws LfsException, java.io.FileNotFoundException {
        if (closed) {
            throw new LfsException(messages.getMessage(Messages.FS_CLOSED));
        }
        LogFileInputStream retval = new LogFileInputStream(this, name);
        return retval;
    }

    /**
     * Open a file for writing.
     *
     * @param name      the name of the file, used in mapping and discovery
     * @param append  if the file should be opened in "append" mode
     * @param bKBytes whether writes to this file may be logged
     * @param srcName a String telling the origin/usage of this file.
     * @exception java.io.IOException pass any exceptions this produces to caller
     */
    @Override
    public java.io.OutputStream openOutput(String name, boolean append, boolean bKBytes, String srcName)
            throws java.io.IOException {
        if (debugEnabled) {
            com.ixdaria.obs.LogFileSystem.debug("[LFS.getOutputStream] " + name);
        }
        if (closed) {
            throw new LfsException(messages.getMessage(Messages.FS_CLOSED));
        }

        // The operation lock is released here only on failure; on success the returned stream
        // holds it, and a later recordOperation with an opcode other than 1 releases it.
        lockManager.lockOperation("getOutputStream, file: " + name + ", message: " + srcName);
        try {
            long now = System.currentTimeMillis();
            OutputStream retval = null;
            // A write record is journaled only when the caller allows logging of this file and the
            // path is logged.
            if (isEnabled() && bKBytes && isLoggedPath(name)) {
                journal.writeBooleanRecord(store.getMaxSize(), now, name, append);
            }
            if (isEnabled() && !isLoggedPath(name)) {
                bKBytes = false;   // don't save if not logging this file!
            }
            // The stream is created with a null inner stream.
            retval = new com.ixdaria.obs.LogFileOutputStream(this, name, append, retval, bKBytes);
            return retval;
        } catch (Exception e) {
            lockManager.unlockOperation("Exception in getOutputStream of file " + name);
            if (e instanceof java.io.IOException) {
                throw (java.io.IOException) e;
            } else {
              throw new java.io.IOException(e.getMessage());
            }
        }
    }

    @Override
    public void setModifiedTime(String name, long lastModified) throws LfsException {
        logSetTime(name, lastModified, true);
    }

    /**
     * Log the new time of modification.
     * @param name the name to log with
     * @param lastModified the value that will be logged
     * @param bPossibleToLog calling method has made a note of whether it's OK to actually log this value!
     * @exception LfsException if the file system is closed
     */
    public void logSetTime(String name, long lastModified, boolean bPossibleToLog)
            throws LfsException {
        // The closed check comes after the logging test, so a closed file system throws only when
        // the write would have been logged.
        boolean shouldLog = isEnabled() && bPossibleToLog && isLoggedPath(name);
        if (shouldLog) {
            if (closed) {
                throw new LfsException(messages.getMessage(Messages.FS_CLOSED));
            }
            long mark = System.currentTimeMillis();
            journal.writeOffsetRecord(store.getMaxSize(), mark, name, lastModified);
        }
    }

    /**
     * Used to record a direct write against a file at an offset.
     *
     * @param name      the name of the file, used in mapping and discovery
     * @param offset    where this byte array should be written into the file
     * @param bytes     the entire array where we are reading from
     * @param relOffset at what offset within the byte array things should start
     * @param relLength the total number of bytes to move
     * @exception LfsException if the file system is closed
     */
    @Override
    public void recordWrite(String name, long offset, byte[] bytes, int relOffset, int relLength, boolean bPossibleToLog)
            throws LfsException {
        boolean shouldLog = isEnabled() && bPossibleToLog && isLoggedPath(name);
        if (shouldLog) {
            if (closed) {
                throw new LfsException(messages.getMessage(Messages.FS_CLOSED));
            }
            long mark = System.currentTimeMillis();
            journal.writeByteArrayRecord(store.getMaxSize(), mark, name, offset, bytes, relOffset, relLength);
        }
    }

    @Override
    public boolean deleteFile(String name) {
        return deleteLogged(name, true);
    }

    /**
     * Set the time stamp of a file and log the change.
     *
     * @param name         the name of the file, used in mapping and discovery
     * @param milliseconds milliseconds since January 1, 1970, UTC.
     * @param bPossibleToLog - calling method has made a note of whether it's OK to actually log this value!
     * @exception LfsException if the file system is closed
     */
    @Override
    public void recordTouch(String name, long milliseconds, boolean bPossibleToLog) throws LfsException {
        lockManager.lockOperation("setLastModified, file: " + name);
        try {
            if (closed) {
                throw new LfsException(messages.getMessage(Messages.FS_CLOSED));
            }
            long mark = System.currentTimeMillis();
            // This line is written on every touch, whether or not anything is logged, so
            // maintainers can see why a record was skipped.
            debug("[setLastModified] " + name + " to time " + com.ixdaria.obs.LogPrefix.format(new java.util.Date(milliseconds), "yyyy-MM-dd hh:mm:ss") + " is logging = " + isEnabled() + ", bPossibleToLog = " + bPossibleToLog + ", isLoggedPath = " + isLoggedPath(name));
            if (isEnabled() && bPossibleToLog && isLoggedPath(name)) {
                journal.writeLongRecord(store.getMaxSize(), mark, name, milliseconds);
            }
            File file = new File(name);
            // The file time is changed even when nothing is logged, and the result of
            // setLastModified is ignored.
            file.setLastModified(milliseconds);
        } finally {
           lockManager.unlockOperation("setLastModified, file: " + name);
        }
    }

    @Override
    public boolean renameFile(String fromName, String toName) {
        return renameLogged(fromName, toName, true);
    }

    /**
     * Use the Java facility to rename a file, and log the rename.
     *
     * @param fromName the current name of the file
     * @param toName   the new name of the file
     * @param bPossibleToLog calling method's authorization to actually log the rename
     * @return success or failure of this operation
     */
    public boolean renameLogged(String fromName, String toName, boolean bPossibleToLog) {
        try {
            lockManager.lockOperation("renameTo fromPath:" + fromName + ", toPath: " + toName);
            try {
                if (closed) {
                    throw new LfsException(messages.getMessage(Messages.FS_CLOSED));
                }
                long mark = System.currentTimeMillis();
                // The rename is attempted before logging and is journaled even if it failed; the
                // record is keyed on the old name.
                boolean isDone = new File(fromName).renameTo(new File(toName));
                if (isEnabled() && bPossibleToLog && isLoggedPath(fromName)) {
                    journal.writeStringRecord(store.getMaxSize(), mark, fromName, toName);
                }
                return isDone;
            } finally {
              lockManager.unlockOperation("renameTo fromPath:" + fromName + ", toPath: " + toName);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean fileExists(String name) {
        return new File(name).exists();
    }

    /**
     * Use the Java facility to delete a file, and log the delete.
     *
     * @param name the name of the file
     * @param bPossibleToLog calling method's authorization to actually log the delete
     * @return success or failure of this operation
     */
    public boolean deleteLogged(String name, boolean bPossibleToLog) {
        try {
            lockManager.lockOperation("delete file: " + name);
            try {
                if (closed) {
                    throw new LfsException(messages.getMessage(Messages.FS_CLOSED));
                }
                long mark = System.currentTimeMillis();
                // The delete is journaled even when File.delete returned false.
                boolean result = new File(name).delete();
                if (isEnabled() && bPossibleToLog && isLoggedPath(name)) {
                    journal.writeMarkerRecord(store.getMaxSize(), mark, name);
                }
                return result;
            } finally {
               lockManager.unlockOperation("delete file: " + name);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void mkdirs(String name) {
          mkdirsLogged(name, true);
    }

    /**
     * Create a directory or directories, and log the creation.
     *
     * @param name the full name of the file (may be a partial name)
     */
    public void mkdirsLogged(String name, boolean bPossibleToLog) {
        try {
            lockManager.lockOperation("mkdirs file: " + name);
            try {
                if (closed) {
                    throw new LfsException(messages.getMessage(Messages.FS_CLOSED));
                }
                long mark = System.currentTimeMillis();
                new File(name).mkdirs();
                if (isEnabled() && bPossibleToLog && isLoggedPath(name)) {
                    journal.writeEndRecord(store.getMaxSize(), mark, name);
                }
            } finally {
               lockManager.unlockOperation("mkdirs file: " + name);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Used to record an operation on a file.
     */
    @Override
    public void recordOperation(String name, long offset, byte opcode, long operand, Object optArg, boolean bPossibleToLog) throws LfsException {
        // The default source name must match the text passed when the operation lock was taken,
        // since it is used to release that lock.
        recordOperation(name, offset, opcode, operand, optArg, bPossibleToLog, "file: " + name);
    }

    @Override
    public void recordOperation(String name, long offset, byte opcode, long operand, Object optArg, boolean bPossibleToLog, String srcName) throws LfsException {
        try {
            if (debugEnabled) {
                com.ixdaria.obs.LogFileSystem.debug(Thread.currentThread().getName() + "Close " + srcName);
            }
            if (closed) {
                throw new LfsException(messages.getMessage(Messages.FS_CLOSED));
            }
            long mark = System.currentTimeMillis();
            if (isEnabled() && bPossibleToLog && isLoggedPath(name)) {
                journal.writeExtendedRecord(store.getMaxSize(), mark, name, offset, opcode, operand);
            }
        } finally {
            // Opcode 1 leaves the operation lock held; every other opcode releases it, even when
            // the file system is closed or writing the record throws.
            if (opcode != 1) {
               lockManager.unlockOperation(srcName);
            }
        }
    }

    /**
     * Records bytes written through an output stream.
     *
     * @param fStream        this is a Log version of the output stream
     * @param name        the name of the file to be written
     * @param b           buffer holding the bytes to be written to the file
     * @param offset how far to go into the array
     * @param len        how many bytes of this array to use
     * @exception LfsException if the file system is closed
     */
    @Override
    void recordStreamWrite(OutputStream fStream, String name, byte[] b, int offset, int len) throws LfsException {
        // Stream writes are journaled without checking isEnabled or the logged paths; the stream
        // is expected to have checked already.
        if (closed) {
            throw new LfsException(messages.getMessage(Messages.FS_CLOSED));
        }
        long mark = System.currentTimeMillis();
        journal.writeBytesRecord(store.getMaxSize(), mark, name, b, offset, len, (byte) 0);
    }

    @Override
    void recordWriteRaf(BufferedRandomAccessFile bref, String name, byte[] b, int offset, int len, boolean bDirect)
            throws LfsException {
        // Random access writes can arrive before the journal has started, so those are silently
        // not logged.
        boolean shouldLog = isEnabled() && isLoggedPath(name) && journal.isStarted();   // may not be logging yet!
        if (shouldLog) {
            if (closed) {
                throw new LfsException(messages.getMessage(Messages.FS_CLOSED));
            }
            long mark = System.currentTimeMillis();
            // Only direct writes are journaled; buffered ones are skipped here.
            if (bDirect) {
                journal.writeBytesRecord(store.getMaxSize(), mark, name, b, offset, len, (byte) 1);
            }
        }
    }

    /**
     * Writes a message to the debug log when debugging is on.
     */
    public static synchronized void debug(String desc) {
        if (debugEnabled && debugLogger != null) {
            debugLogger.log(com.ixdaria.obs.LogPrefix.getPrefix() + " " + System.currentTimeMillis() + " " + desc);
        }
    }

    /**
     * Writes a message to the debug log when debugging or tracing is on.
     */
    public static synchronized void debugIfEnabled(String desc) {
        if (debugEnabled || traceEnabled) {
            if (debugLogger != null) {
                debugLogger.log(com.ixdaria.obs.LogPrefix.getPrefix() + " " + System.currentTimeMillis() + " " + desc);
            }
        }
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * When logging covers every path, the prefix list is not consulted at all.
     */
    private synchronized boolean isLoggedPath(String name) {
        if (isLoggingEnabled()) {
            return true;
        } else {
            char separator = java.io.File.separatorChar;
            // A separator is appended so that a prefix such as "/data/" also matches the directory
            // "/data"; an empty name throws StringIndexOutOfBoundsException.
            if (name.charAt(name.length() - 1) != separator) {
                name += separator;
            }
            for (Iterator it = loggedPaths.iterator(); it.hasNext();) {
                String path = (String) it.next();
                if (name.startsWith(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void flushLog() throws LfsException {
        lockManager.lockAll();
    }

    @Override
    public void syncLogs() {
       lockManager.unlockAll();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
