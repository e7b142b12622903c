package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle CDP add file request.
 *
 */
public class CdpAddFileRqt extends com.ixdaria.rdr.obs.obc.CdpAddFileRqt
{

}
