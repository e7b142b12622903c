/*
 * Tests LogStorage start-up and shutdown in a temporary folder. One test starts with no
 * lfsConfig.xml and a stale redo log in place. The other syncs a running instance and then starts
 * a second one from the same config. start mirrors the retry the application performs.
 */
package com.ixdaria.obs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogFileSystemTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static void write(File file, String text) throws IOException
	{
		// FileWriter uses the platform charset while read decodes UTF-8; the texts written here
		// are ASCII, so both agree.
		Writer w = new FileWriter(file);
		try
		{
			w.write(text);
		}
		finally
		{
			w.close();
		}
	}

	private static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** The two steps of Config.init: create, and on failure write the default file and create again. */
	private LogStorage start(File lfsConfig) throws IOException
	{
		File status = new File(folder.getRoot(), "system/logfiles");
		try
		{
			return LogStorage.create(lfsConfig, status);
		}
		catch (Exception e)
		{
			// The default config is written only after the first create has failed, and it records
			// clean-shutdown="N".
			write(lfsConfig, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<lfs log-dir=\"\" archive-dir=\"\" log-seq=\"1\" log-file-seq=\"1\" sync-log-file-seq=\"1\" sync-log-seq=\"-1\"" +
				" clean-shutdown=\"N\" syncing=\"N\" logging=\"N\"/>");
			return LogStorage.create(lfsConfig, status);
		}
	}

	@Test
	public void startingWithoutLfsConfigWritesTheDefaultAndStarts() throws IOException
	{
		File lfsConfig = new File(folder.getRoot(), "lfsConfig.xml");
		File redo = new File(folder.getRoot(), "system/logfiles/redo");
		// A leftover redo file is planted so the test can check that the unclean start removes the
		// whole redo folder.
		assertTrue(redo.mkdirs());
		write(new File(redo, "log0001.alf"), "left by a crash");

		LogStorage fs = start(lfsConfig);

		assertTrue(lfsConfig.exists());
		// A freshly defaulted storage starts disabled and not compressed.
		assertFalse(fs.isEnabled());
		assertFalse(fs.getConfig().isCompressed());
		// an unclean start resets the logs: the file sequence goes back to 0 and is saved, and
		// the redo logs are purged
		assertEquals(0, fs.getConfig().getSequence());
		assertTrue(read(lfsConfig).contains("log-file-seq=\"0\""));
		assertFalse(redo.exists());
	}

	@Test
	public void afterSyncTheNextStartFindsACleanShutdown() throws IOException
	{
		File lfsConfig = new File(folder.getRoot(), "lfsConfig.xml");
		LogStorage fs = start(lfsConfig);

		// sync stops this instance; the second start below reads the config it left behind.
		fs.sync();

		// The first start reported isCompressed false, so true here shows the synced state was
		// saved and read back.
		assertTrue(start(lfsConfig).getConfig().isCompressed());
		try
		{
			fs.renameFile("a", "b");
			fail("a stopped file system still renames");
		}
		catch (Exception e)
		{
			// The stopped instance must refuse a rename with LfsException specifically, not just
			// any exception.
			assertTrue(e instanceof LfsException);
		}
	}
}
