package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle CDP get delete directory status request.
 *
 */
public class CdpGetDeleteDirectoryStatusRqt extends com.ixdaria.rdr.obs.obc.CdpGetDeleteDirectoryStatusRqt
{

}
