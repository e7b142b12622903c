package com.ixdaria.rdr.obs.obc55;

/**
 * Implements log information request
 *
 */
public class LogInfoRqt extends com.ixdaria.rdr.obs.obc.LogInfoRqt
{
}
