/*
 * Tests the endpoints the backup servers and their users call on the redirector, run against the
 * shared Harness with its two hosts. The calls authenticate with admin and SYS_PWD. The tests
 * cover CheckNewUser replies for several login names and a wrong password, and ListBackupServers
 * under each list mode. They also check the install wizard link for each user's host and the
 * download redirect.
 */
package com.ixdaria.rdr.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixdaria.obs.StringUtil;

import launch.Harness;

/**
 * What the backup servers and their users reach on /obs besides the relays: the api (CheckNewUser,
 * ListBackupServers, called with the redirector's system login admin and its stored password
 * encrypted), the install wizard link and the download redirect.
 */
public class ApiTest
{
	/** The redirector's system password as the backup servers send it: its stored hash, encrypted. */
	private static final String SYS_PWD = StringUtil.encrypt(StringUtil.hashPassword("admin"));

	@Test
	public void checkNewUser() throws Exception
	{
		Harness h = Harness.get();
		// bob#1 and alice with a Hostname both get VALID; carol gets INVALID.
		assertEquals("<VALID/>", h.postForm("/obs/api/CheckNewUser.do", "SysUser", "admin", "SysPwd", SYS_PWD, "LoginName", "bob#1"));
		assertEquals("<VALID/>", h.postForm("/obs/api/CheckNewUser.do", "SysUser", "admin", "SysPwd", SYS_PWD, "LoginName", "alice",
			"Hostname", "localhost"));
		assertEquals("<INVALID/>", h.postForm("/obs/api/CheckNewUser.do", "SysUser", "admin", "SysPwd", SYS_PWD, "LoginName", "carol"));
		h.host1.setVersion("6.5.0.0");
		try
		{
			// not a 5.5/6.3 server: its whole user list is searched
			assertEquals("<VALID/>", h.postForm("/obs/api/CheckNewUser.do", "SysUser", "admin", "SysPwd", SYS_PWD, "LoginName", "alice"));
		}
		finally
		{
			h.host1.setVersion("6.3.0.0");
		}
		// With a wrong password the reply is an error wrapped in err tags, checked only by its
		// start and end.
		String reply = h.postForm("/obs/api/CheckNewUser.do", "SysUser", "admin", "SysPwd", StringUtil.encrypt("wrong"), "LoginName", "bob");
		assertTrue(reply, reply.startsWith("<err>") && reply.endsWith("</err>"));
	}

	@Test
	public void listBackupServers() throws Exception
	{
		Harness h = Harness.get();
		// The expected element is built from host1's port, and host2's element differs only in its
		// port.
		String one = "<BackupServer SysUser=\"system\" SysPwd=\"syspwd\" Protocol=\"http\" Host=\"localhost\" Port=\"" + h.host1.getPort()
			+ "\" Status=\"enable\"/>";
		String two = one.replace("Port=\"" + h.host1.getPort(), "Port=\"" + h.host2.getPort());
		assertEquals("<BackupServers>" + one + two + "</BackupServers>",
			h.postForm("/obs/api/ListBackupServers.do", "SysUser", "admin", "SysPwd", SYS_PWD, "ListMode", "enable"));
		// Modes are accepted in lower case ("enable") and upper case ("DISABLE", "ALL"). With no
		// disabled hosts, DISABLE gives an empty list.
		assertEquals("<BackupServers></BackupServers>",
			h.postForm("/obs/api/ListBackupServers.do", "SysUser", "admin", "SysPwd", SYS_PWD, "ListMode", "DISABLE"));
		// ALL with ExcludeHost set to host1's URL leaves only host2.
		assertEquals("<BackupServers>" + two + "</BackupServers>", h.postForm("/obs/api/ListBackupServers.do", "SysUser", "admin",
			"SysPwd", SYS_PWD, "ListMode", "ALL", "ExcludeHost", "http://localhost:" + h.host1.getPort()));
		// An unknown mode gets this exact error text.
		assertEquals("<err>[Error] Invalid parameter ListMode!</err>",
			h.postForm("/obs/api/ListBackupServers.do", "SysUser", "admin", "SysPwd", SYS_PWD, "ListMode", "SOME"));
	}

	@Test
	public void installWizardOfEachUsersHost() throws Exception
	{
		Harness h = Harness.get();
		// alice's wizard link must point at host1's port and bob's at host2's. The link keeps
		// locale and os, drops loginName, and escapes the ampersand as &amp;.
		for (String[] user : new String[][] { { "alice", "" + h.host1.getPort() }, { "bob", "" + h.host2.getPort() } })
		{
			String page = h.get("/obs/jsp/user/wizard/install/index.jsp?loginName=" + user[0] + "&locale=en&os=win");
			assertTrue(page, page.contains("href=\"http://localhost:" + user[1] + "/obs/jsp/user/wizard/install/index.jsp?locale=en&amp;os=win\""));
		}
	}

	@Test
	public void downloadRedirectsToTheFirstEnabledHost() throws Exception
	{
		Harness h = Harness.get();
		// The first element is compared with the status code and the second with the redirect
		// target.
		String[] reply = h.head("/obs/download/client-setup.exe");
		assertEquals("302", reply[0]);
		assertEquals("http://localhost:" + h.host1.getPort() + "/obs/download/client-setup.exe", reply[1]);
	}
}
