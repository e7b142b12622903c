package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle moved file.
 *
 */
public class MovedFileRqt extends com.ixdaria.rdr.obs.obc.MovedFileRqt
{

}
