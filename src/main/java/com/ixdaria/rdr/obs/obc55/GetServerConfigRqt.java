package com.ixdaria.rdr.obs.obc55;

/**
 * Get server configuration.
 *
 */
public class GetServerConfigRqt extends com.ixdaria.rdr.obs.obc.GetServerConfigRqt
{
}
