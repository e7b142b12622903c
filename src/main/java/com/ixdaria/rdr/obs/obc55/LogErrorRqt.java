package com.ixdaria.rdr.obs.obc55;

/**
 * Implements log error request
 *
 */
public class LogErrorRqt extends com.ixdaria.rdr.obs.obc.LogErrorRqt
{
}
