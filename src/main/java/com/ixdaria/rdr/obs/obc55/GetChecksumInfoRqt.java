package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle get checksum information.
 *
 */
public class GetChecksumInfoRqt extends com.ixdaria.rdr.obs.obc.GetChecksumInfoRqt
{
}
