package com.ixdaria.rdr.core.conn;

import com.ixdaria.obs.HttpConnection;

/**
 * Hands out the HTTP connection for a protocol ("http" or "https").
 */
public class ConnectionManager
{
	/**
	 * Returns a new connection object on every call; none is shared between callers.
	 */
	public HttpConnection getConnection(String protocol)
	{
		return new HttpConnection(protocol);
	}
}
