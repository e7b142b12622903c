package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle get next AD information request.
 *
 */
public class GetNextAdInfoRqt extends com.ixdaria.rdr.obs.obc.GetNextAdInfoRqt
{
}
