package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle get AD file request.
 *
 */
public class GetAdFileRqt extends com.ixdaria.rdr.obs.obc.GetAdFileRqt
{
}
