package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle deleted file request.
 *
 */
public class DeletedFileRqt extends com.ixdaria.rdr.obs.obc.DeletedFileRqt
{

}
