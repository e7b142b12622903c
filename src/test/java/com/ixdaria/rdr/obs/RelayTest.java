/*
 * Posts backup-client requests through the Harness and checks each relay against the stub hosts'
 * echo. The echo names the server, path and query the host received, then the request fields it
 * decoded. post sends an ObsRequest as the body and decodes the reply as UTF-8, and block builds a
 * file record with a file name and that many zero bytes.
 */
package com.ixdaria.rdr.obs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.ixdaria.obs.BlockRecord;
import com.ixdaria.obs.ObsMessage;
import com.ixdaria.obs.ObsRequest;
import com.ixdaria.rdr.core.InitFile;

import launch.Harness;

/**
 * Backup-client relays posted to /obs as a client does: the request reaches the backup server that
 * holds the user and the client gets that server's reply.
 */
public class RelayTest
{
	private static String post(Harness h, String path, ObsRequest body) throws Exception
	{
		return new String(h.postBytes(path, body.toBytes()), "UTF-8");
	}

	private static BlockRecord block(String fileName, int size) throws Exception
	{
		ObsMessage m = new ObsMessage();
		m.putString("FILE_NAME", fileName);
		m.putBytes("DATA", new byte[size]);
		return new BlockRecord(m.toBytes());
	}

	@Test
	public void backupSessionAndCdpRelaysReachTheHostOfTheUser() throws Exception
	{
		Harness h = Harness.get();
		// The echo begins with server, path and query lines, so this checks both that the request
		// reached alice's host and that the query passed through unchanged.
		String reply = post(h, "/obs/obc55/GetFileListRqt?u=alice&ver=5.5&os=Linux&ip=127.0.0.1&bset=set1&seq=3",
			new ObsRequest("alice", "alicepwd", 3, "set1", "job1"));
		assertTrue(reply, reply.startsWith("server=localhost:" + h.host1.getPort() + "\npath=/obs/obc55/GetFileListRqt\n"
			+ "query=u=alice&ver=5.5&os=Linux&ip=127.0.0.1&bset=set1&seq=3\n"));
		// The request fields come back in the order the constructor took them: login, password,
		// sequence, backup set, then job.
		assertTrue(reply, reply.contains("LOGIN_NAME=alice\nPASSWORD=alicepwd\nSEQ=3\nBACKUP_SET=set1\nBACKUP_JOB=job1\n"));

		ObsRequest files = new ObsRequest("alice", "alicepwd", 4, "set1", "job1");
		Vector blocks = new Vector();
		// A 70000-byte record and an empty one check that both a large block and a zero-length
		// block pass through with their sizes.
		blocks.add(block("/home/alice/a.txt", 70000));
		blocks.add(block("/home/alice/b.txt", 0));
		files.addFiles(blocks);
		reply = post(h, "/obs/obc52/NewFileRqt?u=alice", files);
		assertTrue(reply, reply.contains("path=/obs/obc52/NewFileRqt\n"));
		// The echo lists each file with its size and ends with the count, here 2.
		assertTrue(reply, reply.endsWith("FILE1=/home/alice/a.txt 70000 bytes\nFILE2=/home/alice/b.txt 0 bytes\nfiles=2\n"));

		// bob's request goes to the second host, and the sixth constructor argument comes back as
		// OTHERS.
		reply = post(h, "/obs/acb55/CdpEndBackupRqt?u=bob", new ObsRequest("bob", "bobpwd", 5, "set2", "job2", "ended"));
		assertTrue(reply, reply.startsWith("server=localhost:" + h.host2.getPort() + "\npath=/obs/acb55/CdpEndBackupRqt\n"));
		assertTrue(reply, reply.contains("OTHERS=ended\n"));
	}

	@Test
	public void profileSetThenGetBehindTheCheck() throws Exception
	{
		Harness h = Harness.get();
		// Before startRDR the profile request is answered with SERVER_STOPPED instead of being
		// relayed.
		assertTrue(post(h, "/obs/obc52/GetUserProfileRqt?u=bob", new ObsRequest("bob", "bobpwd", 1)).contains("SERVER_STOPPED"));
		InitFile.LicenseKeyParam.startRDR();

		ObsRequest set = new ObsRequest("bob", "bobpwd", 1);
		set.putString("OTHERS", "weekly");
		set.putString("SEND_REPORT", "N");
		assertEquals("<Reply><OK/></Reply>\n", post(h, "/obs/obc55/SetUserProfileRqt?u=bob", set));
		// The get returns exactly the two fields the set stored.
		assertEquals("OTHERS=weekly\nSEND_REPORT=N\n", post(h, "/obs/obc55/GetUserProfileRqt?u=bob", new ObsRequest("bob", "bobpwd", 2, "GET")));
	}

	@Test
	public void unknownUserAndFailingHost() throws Exception
	{
		Harness h = Harness.get();
		// A login held by no host gets the NO_SUCH_USER reply without reaching any backup server.
		assertEquals("<Reply><NO_SUCH_USER/></Reply>", post(h, "/obs/obc55/GetFileListRqt?u=nobody", new ObsRequest("nobody", "x", 1, "s", "j")));

		// While the host fails this path, the client receives an ERROR reply that carries the 500
		// status.
		h.host1.setFailPath("/obs/obc55/EndBackupRqt");
		try
		{
			String reply = post(h, "/obs/obc55/EndBackupRqt?u=alice", new ObsRequest("alice", "alicepwd", 1, "set1", "job1", "done"));
			assertTrue(reply, reply.startsWith("<ROOT><ERROR=\"") && reply.contains("500"));
		}
		finally
		{
			h.host1.setFailPath(null);
		}
	}
}
