package com.ixdaria.obx.cxp;

/**
 * The redirector replied that no backup server could be found for the user.
 */
public class FailedToGetHostException extends Exception
{
    /**
     * No message or cause; the type alone carries the reply.
     */
    public FailedToGetHostException()
    {
        super();
    }
}
