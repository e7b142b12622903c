package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle CDP moved file request.
 *
 */
public class CdpMovedFileRqt extends com.ixdaria.rdr.obs.obc.CdpMovedFileRqt
{

}
