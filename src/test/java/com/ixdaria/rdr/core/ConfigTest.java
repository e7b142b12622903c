/*
 * Starts the configuration from a copy of the shipped settings and checks what a first start
 * writes and what a second start reads back. It also checks that a multi-line system message
 * logged through the configuration's logger can be read back from today's system log. Each test
 * starts Config through TestConfig, and the @After method stops it, so every test begins from a
 * stopped configuration.
 */
package com.ixdaria.rdr.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdaria.obs.StringUtil;
import com.ixdaria.rdr.core.dbs.admin.SystemLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import org.junit.After;
import org.junit.Test;

public class ConfigTest
{
	/**
	 * Config keeps static state, so it is stopped after each test to let the next test's start run
	 * Config.init again.
	 */
	@After
	public void stop()
	{
		Config.stop();
	}

	@Test
	public void freshStartCreatesTheSettingsFilesAndASecondStartReadsThemBack() throws Exception
	{
		TestConfig.startFresh();
		File conf = TestConfig.confDir();
		assertTrue(new File(conf, "license.xml").exists());
		assertTrue(new File(conf, "sysUser.xml").exists());
		assertTrue(new File(conf, "lfsConfig.xml").exists());
		// the licence server refuses, so the redirector is stopped
		assertTrue(Config.getLicenseKeyParam().isRDRStopped());
		// the plain password of the shipped rdr.xml was hashed and saved, the shipped file kept as
		// the first numbered backup
		assertTrue(Config.getSystemParam().getHashedPassword());
		assertTrue(new File(conf, "rdr.xml.1").exists());

		// Stopping and starting again without emptying the folder makes the second start read the
		// files the first start wrote, including the already hashed password.
		Config.stop();
		TestConfig.start();
		assertTrue(Config.getSystemParam().getHashedPassword());
		// The saved password equals the hash of the plain admin password, so the second start kept
		// the hash rather than hashing it a second time.
		assertEquals(StringUtil.hashPassword("admin"), Config.getSystemParam().getPassword());
		assertEquals("admin", Config.getSystemParam().getLoginName());
		assertEquals("", Config.getLicenseKeyParam().getLicenseKey());
		// Both sides are made canonical, so a relative or dotted system home still compares equal
		// to the system folder beside the configuration folder.
		assertEquals(new File(conf.getParentFile(), "system").getCanonicalPath(), new File(Config.getSystemParam().getSystemHome()).getCanonicalPath());
	}

	@Test
	public void aSystemMessageReadsBackThroughTheSystemLog() throws Exception
	{
		TestConfig.startFresh();
		// The message holds a line break, so the check below also proves that a multi-line message
		// comes back as a single row.
		Config.getLogger().logSystemInfo("[ConfigTest] first line\nsecond line");

		SystemLog log = Config.getDbsMgr().getSystemLogger();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The log names its days as yyyy-MM-dd, and today's name must be listed once something was
		// written today.
		assertTrue(Arrays.asList(log.list()).contains(today));
		SystemLog.LogBean bean = new SystemLog.LogBean();
		bean.setIndex(0);
		// Index 0 with Integer.MAX_VALUE rows reads the whole day, so the message is found
		// wherever the start-up messages place it.
		bean.setSizeToRead(Integer.MAX_VALUE);
		boolean found = false;
		// The |= keeps found true once any row carries the exact message.
		for (Iterator it = log.read(new Date(), bean).getCollection().iterator(); it.hasNext();)
			found |= "[ConfigTest] first line\nsecond line".equals(((SystemLog.Row)it.next()).getErrMsg());
		assertTrue(found);
	}
}
