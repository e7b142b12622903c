package com.ixdaria.obs;

import java.io.File;
import java.util.Date;

/**
 * <p>
 * Represents a log entry.
 * </p>
 * 
 * @see AbstractLogFile
 */
public interface LogEntry
{
    // ===================================================== public methods ==
    /**
     * <p>
     * Retrieves the source file of this record.
     * </p>
     * 
     * @return the source file.
     */
    File getFile();

    /**
     * <p>
     * Retrieves the timestamp of this record.
     * </p>
     * 
     * @return the timestamp.
     */
    Date getTimestamp();

    /**
     * <p>
     * Retrieves the CSV columns of this record.
     * </p>
     * 
     * @return the columns.
     */
    String[] getColumns();

}
