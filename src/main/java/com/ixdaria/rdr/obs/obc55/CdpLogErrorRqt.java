package com.ixdaria.rdr.obs.obc55;

/**
 * Implements log error request
 *
 */
public class CdpLogErrorRqt extends com.ixdaria.rdr.obs.obc.CdpLogErrorRqt
{
}
