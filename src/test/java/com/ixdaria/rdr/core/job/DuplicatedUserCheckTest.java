/*
 * Runs the duplicate-user check against three backup-server stubs that all hold the login alice,
 * then reads today's system log for its report. Each stub is recorded in stubs when it starts. The
 * @After method stops Config and every recorded stub, so their ports are released even when an
 * assertion fails.
 */
package com.ixdaria.rdr.core.job;

import static org.junit.Assert.assertEquals;

import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.TestConfig;
import com.ixdaria.rdr.core.dbs.admin.SystemLog;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import stubs.BackupServerStub;

public class DuplicatedUserCheckTest
{
	/**
	 * Holds every stub this test started, in start order; the ports are read back from it by
	 * position, and the stubs are stopped from it after the test.
	 */
	private final List stubs = new ArrayList();

	@After
	public void stop()
	{
		Config.stop();
		for (Iterator it = stubs.iterator(); it.hasNext();)
			((BackupServerStub)it.next()).stop();
	}

	@Test
	public void aLoginHeldByThreeHostsIsReportedOnceWithEveryHost() throws Exception
	{
		TestConfig.startFresh();
		ArrayList hosts = new ArrayList();
		hosts.add(host(stub("alice:a", "bob:b")));
		hosts.add(host(stub("alice:c", "carol:d")));
		hosts.add(host(stub("alice:e")));
		// Replacing the configured hosts with the three stubs makes the check read only their
		// users: bob and carol are each on one host, so alice is the only login to report.
		Config.getSystemParam().setHosts(hosts);

		new DuplicatedUserCheck().execute();

		List found = new ArrayList();
		SystemLog.LogBean bean = new SystemLog.LogBean();
		bean.setIndex(0);
		bean.setSizeToRead(Integer.MAX_VALUE);
		// Index 0 with Integer.MAX_VALUE rows reads the whole day's log, start-up messages
		// included.
		for (Iterator it = Config.getDbsMgr().getSystemLogger().read(new Date(), bean).getCollection().iterator(); it.hasNext();)
		{
			String msg = ((SystemLog.Row)it.next()).getErrMsg();
			// Only the text from "Duplicated Users " onward is kept, so whatever comes before it
			// in a row does not affect the comparison.
			if (msg.indexOf("Duplicated Users ") != -1)
				found.add(msg.substring(msg.indexOf("Duplicated Users ")));
		}
		// A login held by three hosts gives one report naming all three hosts in the order they
		// were added, not one report per pair.
		assertEquals(1, found.size());
		String port1 = Integer.toString(((BackupServerStub)stubs.get(0)).getPort());
		String port2 = Integer.toString(((BackupServerStub)stubs.get(1)).getPort());
		String port3 = Integer.toString(((BackupServerStub)stubs.get(2)).getPort());
		assertEquals("Duplicated Users 'alice' was found in 'http://localhost:" + port1 + "', 'http://localhost:" + port2
			+ "', 'http://localhost:" + port3 + "'", found.get(0));
	}

	private BackupServerStub stub(String... users) throws Exception
	{
		// The port is read back with getPort rather than fixed, and the system login and password
		// given here are the same ones host passes to the check.
		BackupServerStub stub = BackupServerStub.start(0, "system", "sysPwd", users);
		stubs.add(stub);
		return stub;
	}

	private static EditServerConfigForm.HostBean host(BackupServerStub stub)
	{
		// Builds an enabled http host on localhost at the stub's port, using the system login the
		// stub was started with; the first field is left empty.
		return new EditServerConfigForm.HostBean("", "system", "sysPwd", "http", "localhost", Integer.toString(stub.getPort()), "enable");
	}
}
