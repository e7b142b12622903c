/*
 * Drives the running program through the Harness as a backup client would, posting to /obs and
 * reading the replies with RdrObc. alice is located on the first stub host and bob on the second.
 * Tests that turn off trials, fail a path or disable hosts put them back in finally, so the
 * following tests find the hosts as they were.
 */
package com.ixdaria.rdr.obc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.ixdaria.obs.ObsRequest;
import com.ixdaria.obx.cxp.FailedToGetHostException;
import com.ixdaria.obx.cxp.FreeTrialDisabledException;
import com.ixdaria.obx.cxp.NoSuchUserException;
import com.ixdaria.obx.cxp.RdrObc;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.InitFile;
import com.ixdaria.rdr.core.key.rdr.Host;

import launch.Harness;

/**
 * What a backup client asks first: which backup server holds a login (LocateObsr), which one takes
 * trial users, trial registration; and the password reset and advertisement relays.
 */
public class LocateTest
{
	/**
	 * Reads a reply into host details; for the replies tested here it throws the matching client
	 * exception instead.
	 */
	private static RdrObc read(byte[] reply) throws Exception
	{
		return RdrObc.getNewInstance(new ByteArrayInputStream(reply));
	}

	private static byte[] locate(Harness h, String login) throws Exception
	{
		// The login name travels in the query, and the body is left empty.
		return h.postBytes("/obs/obc/LocateObsr?LoginName=" + login, new byte[0]);
	}

	@Test
	public void locateBehindTheCheckThenRegisterATrialUser() throws Exception
	{
		Harness h = Harness.get();
		assertTrue(new String(locate(h, "alice"), "UTF-8").contains("SERVER_STOPPED"));
		// Before this call the redirector answers SERVER_STOPPED; afterwards it serves locate
		// requests.
		InitFile.LicenseKeyParam.startRDR();

		RdrObc obc = read(locate(h, "alice"));
		// alice is found on the first host and bob on the second, each with that host's port, name
		// and protocol.
		assertEquals(h.host1.getPort(), obc.getPort());
		assertEquals("localhost", obc.getHostname());
		assertEquals("http", obc.getProtocol());
		assertEquals(h.host2.getPort(), read(locate(h, "bob")).getPort());
		try
		{
			// A login held by no host throws NoSuchUserException.
			read(locate(h, "nobody"));
			fail();
		}
		catch (NoSuchUserException expected)
		{
		}

		// With trials off on the first host, the new trial user is registered on the second host,
		// which then holds carol with the password she sent.
		h.host1.setTrialEnabled(false);
		try
		{
			ObsRequest carol = new ObsRequest("carol", "carolpwd", "GMT", "Carol", "carol@localhost", "en", "");
			assertEquals("<Reply><OK/></Reply>\n", new String(h.postBytes("/obs/obc55/NewTrial?u=carol", carol.toBytes()), "UTF-8"));
		}
		finally
		{
			h.host1.setTrialEnabled(true);
		}
		assertEquals("carolpwd", h.host2.getPassword("carol"));

		// The configured hosts are copied so their statuses can be put back; with every host
		// disabled, even a known login throws FailedToGetHostException.
		List<Host> hosts = new ArrayList<Host>(Config.getSystemParam().getHosts());
		for (Host host : hosts)
			host.setStatus("disable");
		try
		{
			read(locate(h, "alice"));
			fail();
		}
		catch (FailedToGetHostException expected)
		{
		}
		finally
		{
			for (Host host : hosts)
				host.setStatus("enable");
		}
	}

	@Test
	public void trialCheckFindsAHostThatTakesTrialsOrNone() throws Exception
	{
		Harness h = Harness.get();
		byte[] body = new ObsRequest("").toBytes();
		h.host1.setTrialEnabled(false);
		try
		{
			// The trial check answers with a host that still takes trials, here the second host,
			// and throws FreeTrialDisabledException once neither host takes them.
			assertEquals(h.host2.getPort(), read(h.postBytes("/obs/obc55/CheckNewTrialEnable?u=&ver=5.5", body)).getPort());
			h.host2.setTrialEnabled(false);
			read(h.postBytes("/obs/obc55/CheckNewTrialEnable?u=&ver=5.5", body));
			fail();
		}
		catch (FreeTrialDisabledException expected)
		{
		}
		finally
		{
			h.host1.setTrialEnabled(true);
			h.host2.setTrialEnabled(true);
		}
	}

	@Test
	public void resetPasswordAndAdvertisements() throws Exception
	{
		Harness h = Harness.get();
		byte[] body = new ObsRequest("alice").toBytes();
		// The reset is relayed to alice's host, which then holds a password other than her old
		// one.
		assertEquals("<Reply><OK/></Reply>\n", new String(h.postBytes("/obs/obc55/ResetPasswordRqt?u=alice&ver=5.5", body), "UTF-8"));
		assertNotEquals("alicepwd", h.host1.getPassword("alice"));
		// Once the host fails this path, the relayed failure reaches the client as a reply
		// containing 500.
		h.host1.setFailPath("/obs/obc55/ResetPasswordRqt");
		try
		{
			assertTrue(new String(h.postBytes("/obs/obc55/ResetPasswordRqt?u=alice&ver=5.5", body), "UTF-8").contains("500"));
		}
		finally
		{
			h.host1.setFailPath(null);
		}

		byte[] ad = h.postBytes("/obs/obc55/GetAdFileRqt?id=1&u=alice&img=1", body);
		// Bytes 1 to 3 of a PNG file read PNG, so this checks that the relayed advertisement is an
		// image.
		assertEquals("PNG", new String(ad, 1, 3, "US-ASCII"));
		// Asking for the advertisement after id 1 gives the one with id 2.
		assertTrue(new String(h.postBytes("/obs/obc55/GetNextAdInfoRqt?id=1&u=alice", body), "UTF-8").contains("<Ad ID=\"2\""));
	}
}
