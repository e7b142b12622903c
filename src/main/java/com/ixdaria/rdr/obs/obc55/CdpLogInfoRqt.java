package com.ixdaria.rdr.obs.obc55;

/**
 * Implements log information request
 *
 */
public class CdpLogInfoRqt extends com.ixdaria.rdr.obs.obc.CdpLogInfoRqt
{
}
