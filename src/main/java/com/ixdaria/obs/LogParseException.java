package com.ixdaria.obs;

import java.io.IOException;

/**
 * <p>
 * Signals a parse error occurred while interpreting a log record.
 * </p>
 * 
 */
public class LogParseException extends IOException
{
    // ======================================================== constructors ==
    /**
     * <p>
     * Constructs an instance of <code>LogParseException</code> with a given
     * message.
     * </p>
     * 
     * @param message
     *        the given message.
     */
    public LogParseException( String message )
    {
        // The message always starts with this fixed prefix.
        super( "[AbstractLogFile.ParseExpt] " + message );
    }

}
