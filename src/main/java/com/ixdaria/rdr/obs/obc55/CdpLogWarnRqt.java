package com.ixdaria.rdr.obs.obc55;

/**
 * Implements log warning request
 *
 */
public class CdpLogWarnRqt extends com.ixdaria.rdr.obs.obc.CdpLogWarnRqt
{
}
