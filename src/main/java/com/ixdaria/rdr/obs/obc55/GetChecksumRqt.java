package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle get checksum of files.
 *
 */
public class GetChecksumRqt extends com.ixdaria.rdr.obs.obc.GetChecksumRqt
{
}
