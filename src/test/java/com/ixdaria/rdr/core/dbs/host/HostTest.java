/*
 * Parses backup-server replies into Host from an input stream. One reply names a user, a host and
 * a port; the other is an err reply whose text becomes the error message.
 */
package com.ixdaria.rdr.core.dbs.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class HostTest
{
	private static Host reply(String xml) throws Exception
	{
		return new Host(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void duplicatedUserReplyNamesUserHostAndPort() throws Exception
	{
		Host host = reply("<Host UserName=\"bob\" Host=\"localhost\" Port=\"8082\"/>");

		// A reply that names a user, a host and a port is not a self-check, and its port is read
		// as a long.
		assertFalse(host.getIsSelfCheck());
		assertEquals("bob", host.getUserName());
		assertEquals("localhost", host.getHost());
		assertEquals(8082L, host.getPort());
	}

	@Test
	public void errReplyIsTheErrorMessage() throws Exception
	{
		Host host = reply("<err>Incorrect system login name or password</err>");

		assertEquals("Incorrect system login name or password", host.getErrMsg());
		// An err reply carries no port, so the port stays 0.
		assertEquals(0L, host.getPort());
	}
}
