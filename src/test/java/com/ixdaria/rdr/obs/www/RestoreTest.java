/*
 * Posts each web restore step of every restore package for bob, then the obc55 search file list
 * requests. Each check uses the second stub host's echo, which names the server and path it
 * received and echoes back every field sent. step does this for a list of packages and form
 * fields, and the last test covers the search requests, whose refresh and stop fields come in the
 * query.
 */
package com.ixdaria.rdr.obs.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixdaria.obs.ObsRequest;

import launch.Harness;

/**
 * Web restore steps and the obc55 search file list, posted to /obs as the restore page and the
 * client do: each reaches the backup server holding the user (bob, on the second host) and its reply
 * comes back.
 */
public class RestoreTest
{
	/**
	 * The four restore packages; each step is checked on every package unless a test names only
	 * obm55.
	 */
	private static final String[] ALL = { "obm", "obm51", "obm52", "obm55" };

	/** Posts one restore step of each package for bob; the second host's echo holds every field sent. */
	private static void step(String[] packages, String action, String... form) throws Exception
	{
		Harness h = Harness.get();
		for (String pkg : packages)
		{
			// The path is built from the package and the action, for example
			// /obs/restore/obm55/listBackupJob.do.
			String path = "/obs/restore/" + pkg + "/" + action + ".do";
			String reply = h.postForm(path, form);
			// The echo must name the second host and the exact path, which shows the step was
			// relayed to bob's host.
			assertTrue(reply, reply.startsWith("server=localhost:" + h.host2.getPort() + "\npath=" + path + "\n"));
			// form holds name and value pairs, so i steps by 2; LOGIN and bob must come back as
			// the line LOGIN=bob.
			for (int i = 0; i < form.length; i += 2)
				assertTrue(reply, reply.contains("\n" + form[i] + "=" + form[i + 1] + "\n"));
		}
	}

	@Test
	public void listBackupJobs() throws Exception
	{
		step(ALL, "listBackupJob", "LOGIN", "bob", "PWD", "bobpwd", "BSET", "set2");
	}

	@Test
	public void listBackupJobDatesAndTimes() throws Exception
	{
		step(new String[] { "obm55" }, "listBackupJobDate", "LOGIN", "bob", "PWD", "bobpwd", "BSET", "set2");
		// The time listing adds the day, given as YEARMONTHDAY, to the fields of the date listing.
		step(new String[] { "obm55" }, "listBackupJobTime", "LOGIN", "bob", "PWD", "bobpwd", "BSET", "set2", "YEARMONTHDAY", "20240131");
	}

	@Test
	public void listBackupFiles() throws Exception
	{
		step(ALL, "listBackupFile", "LOGIN", "bob", "PWD", "bobpwd", "BSET", "set2", "BJOB", "job2", "DIR", "/home/bob");
	}

	@Test
	public void startRestore() throws Exception
	{
		// Two source paths and one destination check that numbered fields are all passed on.
		step(ALL, "startRestore", "LOGIN", "bob", "PWD", "bobpwd", "BSET", "set2", "BJOB", "job2", "RJOB", "r1", "S1", "/home/bob/a",
			"S2", "/home/bob/b", "D1", "/tmp/restore");
	}

	@Test
	public void restoreFile() throws Exception
	{
		step(ALL, "restoreFile", "LOGIN", "bob", "PWD", "bobpwd", "RJOB", "r1", "BSET", "set2", "BJOB", "job2", "PATH", "/home/bob/a",
			"TYPE", "F");
	}

	@Test
	public void endRestore() throws Exception
	{
		step(ALL, "endRestore", "LOGIN", "bob", "PWD", "bobpwd", "RJOB", "r1");
	}

	@Test
	public void unknownUserAndFailingHost() throws Exception
	{
		Harness h = Harness.get();
		// carol is held by no host, so the step gets the NO_SUCH_USER reply.
		assertEquals("<Reply><NO_SUCH_USER/></Reply>", h.postForm("/obs/restore/obm55/listBackupJob.do", "LOGIN", "carol", "PWD", "x"));
		// One fail path covering /obs/restore/ makes the step of every package fail on the second
		// host.
		h.host2.setFailPath("/obs/restore/");
		try
		{
			for (String pkg : ALL)
			{
				String reply = h.postForm("/obs/restore/" + pkg + "/listBackupJob.do", "LOGIN", "bob", "PWD", "bobpwd");
				// The host's HTTP status line is passed back inside the ERROR reply.
				assertTrue(reply, reply.startsWith("<ROOT><ERROR=\"HTTP/1.1 500 Internal Server Error"));
			}
		}
		finally
		{
			h.host2.setFailPath(null);
		}
	}

	@Test
	public void searchFileListGetRefreshStop() throws Exception
	{
		Harness h = Harness.get();
		// The same query is used for all three search requests; substring(1) drops the ? when it
		// is compared with the echo.
		String query = "?u=bob&ver=5.5&os=Linux&ip=127.0.0.1&bset=set2&seq=4";
		String reply = new String(h.postBytes("/obs/obc55/GetSearchFileListRqt.do" + query,
			new ObsRequest("bob", "bobpwd", 4, "set2", "job2", "/home/bob", "*.txt", "20240101", "20240131").toBytes()), "UTF-8");
		assertTrue(reply, reply.startsWith("server=localhost:" + h.host2.getPort() + "\npath=/obs/obc55/GetSearchFileListRqt.do\nquery="
			+ query.substring(1) + "\n"));
		assertTrue(reply, reply.contains("LOGIN_NAME=bob\nPASSWORD=bobpwd\nSEQ=4\nBACKUP_SET=set2\nBACKUP_JOB=job2\n"));
		// The four search arguments come back in order as VIEW, PATTERN, TYPE and TARGET, the two
		// dates as TYPE and TARGET.
		assertTrue(reply, reply.contains("VIEW=/home/bob\nPATTERN=*.txt\nTYPE=20240101\nTARGET=20240131\n"));

		// refresh and stop read their fields from the request parameters: the client puts them in the query
		for (String action : new String[] { "RefreshSearchFileListRqt", "StopSearchFileListRqt" })
		{
			// No body is sent; login, password and sequence ride in the query instead.
			reply = h.postForm("/obs/obc55/" + action + ".do" + query + "&LOGIN_NAME=bob&PASSWORD=bobpwd&SEQ=5");
			assertTrue(reply, reply.startsWith("server=localhost:" + h.host2.getPort() + "\npath=/obs/obc55/" + action + ".do\n"));
			assertTrue(reply, reply.contains("LOGIN_NAME=bob\nPASSWORD=bobpwd\nSEQ=5\n"));
		}

		reply = h.postForm("/obs/obc55/RefreshSearchFileListRqt.do?u=carol&LOGIN_NAME=carol&PASSWORD=x");
		// trim drops line endings around the reply before the comparison.
		assertEquals("<Reply><NO_SUCH_USER/></Reply>", reply.trim());
	}
}
