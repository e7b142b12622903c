package com.ixdaria.obx.cxp;

/**
 * The redirector replied that no backup server holds the user.
 */
public class NoSuchUserException extends Exception
{
    /**
     * No message or cause; the type alone carries the reply.
     */
    public NoSuchUserException()
    {
        super();
    }
}
