/*
 * Round-trip tests for ObsRequest. Each test serializes a request with toBytes and parses it with
 * a fresh ObsRequest into an ObsBackupRequest. The checks cover credentials, sequence, ids, file
 * blocks and action type, and that a file block which is not a valid message is rejected.
 */
package com.ixdaria.obs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

public class ObsRequestTest
{
	private static ObsBackupRequest relay(ObsRequest request) throws IOException
	{
		// The reading ObsRequest is a new, empty instance, so everything checked afterwards comes
		// only from the bytes.
		return new ObsRequest().readRequest(new ByteArrayInputStream(request.toBytes()));
	}

	private static BlockRecord block(String fileName, byte[] data) throws ObsException
	{
		// Each file block is itself a serialized ObsMessage holding a name, a checksum and the
		// data.
		ObsMessage message = new ObsMessage();
		message.putString("FILE_NAME", fileName);
		message.putString("CHECKSUM", "12345");
		message.putBytes("DATA", data);
		return new BlockRecord(message.toBytes());
	}

	@Test
	public void messageWithFileBlocksSurvivesTheRoundTrip() throws IOException
	{
		// The data is 70000 bytes whose values wrap every 256 bytes, so a shifted or truncated
		// copy fails the array comparison.
		byte[] data = new byte[70000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		Vector files = new Vector();
		// The first block's name has backslashes and a non-ASCII character; the second block
		// carries no data at all.
		files.add(block("C:\\Daten\\Bericht ä.doc", data));
		files.add(block("/home/alice/empty", new byte[0]));
		ObsRequest request = new ObsRequest("alice", "pwd", 7, "set-1", "job-2", "note");
		request.addFiles(files);

		ObsBackupRequest read = relay(request);

		assertEquals("alice", read.getLoginName());
		assertEquals("pwd", read.getPassword());
		assertEquals(7, read.getSequence());
		assertEquals("set-1", read.getBackupSetId());
		assertEquals("job-2", read.getBackupJobId());
		assertEquals("note", read.getOthers());
		// No checksum was set on the request, so the parsed request reports null rather than an
		// empty string.
		assertNull(read.getChecksum());
		assertEquals(2, read.getFiles().size());
		BlockRecord first = (BlockRecord) read.getFiles().get(0);
		assertEquals("C:\\Daten\\Bericht ä.doc", first.getString("FILE_NAME"));
		assertEquals("12345", first.getString("CHECKSUM"));
		assertArrayEquals(data, first.getBytes("DATA"));
		assertArrayEquals(new byte[0], ((BlockRecord) read.getFiles().get(1)).getBytes("DATA"));
	}

	@Test
	public void actionTypeRequestKeepsItsSequence() throws IOException
	{
		// The four-argument constructor carries an action type instead of file blocks; sequence 3
		// must still come through.
		ObsBackupRequest read = relay(new ObsRequest("bob", "pwd", 3, "LIST"));

		assertEquals(3, read.getSequence());
		assertEquals("LIST", read.getActionType());
		assertNull(read.getOthers());
		assertFalse(read.getFiles().iterator().hasNext());
	}

	@Test(expected = ObsException.class)
	public void fileBlockThatIsNoMessageIsRejected() throws IOException
	{
		ObsRequest request = new ObsRequest("alice");
		// These bytes do not form a valid ObsMessage, so reading the request must throw
		// ObsException.
		request.putBytes("FILE1", new byte[] {0, 0, 0, 1, 'X'});
		relay(request);
	}
}
