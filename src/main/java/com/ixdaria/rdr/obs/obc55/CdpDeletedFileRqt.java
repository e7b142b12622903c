package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle CDP deleted file request.
 *
 */
public class CdpDeletedFileRqt extends com.ixdaria.rdr.obs.obc.CdpDeletedFileRqt
{

}
