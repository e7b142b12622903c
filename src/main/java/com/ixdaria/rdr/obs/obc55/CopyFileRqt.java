package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle copy file request.
 *
 */
public class CopyFileRqt extends com.ixdaria.rdr.obs.obc.CopyFileRqt
{
}
