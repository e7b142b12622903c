package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle new file request.
 *
 */
public class NewFileRqt extends com.ixdaria.rdr.obs.obc.NewFileRqt
{

}
