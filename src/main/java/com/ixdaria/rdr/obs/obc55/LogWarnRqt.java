package com.ixdaria.rdr.obs.obc55;

/**
 * Implements log warning request
 *
 */
public class LogWarnRqt extends com.ixdaria.rdr.obs.obc.LogWarnRqt
{
}
