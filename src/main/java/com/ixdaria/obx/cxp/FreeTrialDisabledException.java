package com.ixdaria.obx.cxp;

/**
 * The redirector replied that free trial registration is disabled.
 */
public class FreeTrialDisabledException extends Exception
{
    /**
     * No message or cause; the type alone carries the reply.
     */
    public FreeTrialDisabledException()
    {
        super();
    }
}
