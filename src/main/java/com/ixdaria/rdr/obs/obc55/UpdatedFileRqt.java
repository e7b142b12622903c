package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle updated file request.
 *
 */
public class UpdatedFileRqt extends com.ixdaria.rdr.obs.obc.UpdatedFileRqt
{

}
