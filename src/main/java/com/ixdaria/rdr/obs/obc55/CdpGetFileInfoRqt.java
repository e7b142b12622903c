package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle CDP get file information request.
 *
 */
public class CdpGetFileInfoRqt extends com.ixdaria.rdr.obs.obc.CdpGetFileInfoRqt
{

}
