package com.ixdaria.rdr.core.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.InitFile;
import com.ixdaria.rdr.core.key.rdr.Host;
import com.ixdaria.rdr.core.lic.LicConstant;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm;

import java.io.File;
import java.lang.reflect.InaccessibleObjectException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import launch.Harness;

/**
 * The scheduled jobs in the started program, each run by the job manager's own check of the time:
 * the licence check, the duplicate-user check, the instance check, then the stop of the program.
 * In this order: the instance check disables the hosts the duplicate-user check reads.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScheduledJobsTest
{
	@Test
	public void a_licenceCheckAtMinute31StopsTheRedirectorAndMailsTheAlert() throws Exception
	{
		Harness h = Harness.get();
		// Waits up to 10 s for the first mail, so the count below already holds what the start
		// sent.
		assertTrue(h.mail.waitForIncomingEmail(10000, 1));
		// Started first, so the check has a running redirector to stop.
		InitFile.LicenseKeyParam.startRDR();
		int mails = h.mail.getReceivedMessages().length;

		// a clock whose minute is 31 now
		TimeZone zone = TimeZone.getDefault();
		awayFromMinuteEnd();
		// Minute of the hour in UTC.
		long minute = System.currentTimeMillis() / 60000 % 60;
		// Offset that makes the local minute 31: at UTC minute 10 it is (31-10+60)%60 = 21
		// minutes, 1 260 000 ms; at minute 45 it is 46 minutes.
		TimeZone.setDefault(new SimpleTimeZone((int)((31 - minute + 60) % 60 * 60000), "minute31"));
		try
		{
			// Asserted first, so a wrong clock fails here rather than as a wrong job count.
			assertTrue(new LicenseCheck().isScheduledTime());
			// Exactly one job is expected due at minute 31.
			assertEquals(1, Config.getJobMgr().runScheduledJobs());
		}
		finally
		{
			// The default zone is JVM-wide; later tests need the real clock back.
			TimeZone.setDefault(zone);
		}

		// Searched only after the earlier count, so an older alert cannot match.
		MimeMessage alert = mail(h, mails, LicConstant.ALERT_SUBJECT);
		assertNotNull(alert);
		assertEquals("admin@localhost", ((InternetAddress)alert.getAllRecipients()[0]).getAddress());
		assertTrue(Config.getLicenseKeyParam().isRDRStopped());
	}

	@Test
	public void b_duplicateUserCheckAtItsSetTimeMailsTheLoginHeldByTwoHosts() throws Exception
	{
		Harness h = Harness.get();
		// The first host already holds this login, so after this it is held by two hosts.
		h.host2.addUser("alice", "otherpwd", "PAID");
		int mails = h.mail.getReceivedMessages().length;

		// the job's time is a setting: set to this minute, as the configuration page does
		awayFromMinuteEnd();
		Calendar now = Calendar.getInstance();
		Config.getSystemParam().setCheckDuplicatedUsersJob(new EditServerConfigForm.JobBean("enable",
			Integer.toString(now.get(Calendar.HOUR_OF_DAY)), Integer.toString(now.get(Calendar.MINUTE))));
		// Saved before the job manager is told, in the order the configuration page uses.
		Config.write();
		Config.getJobMgr().setDuplicatedUserCheckJob(Config.getSystemParam());
		// At least one, as other jobs may be due in the same minute.
		assertTrue(Config.getJobMgr().runScheduledJobs() >= 1);

		MimeMessage alert = mail(h, mails, "Duplicated users alert - ");
		assertNotNull(alert);
		assertEquals("admin@localhost", ((InternetAddress)alert.getAllRecipients()[0]).getAddress());
		assertTrue(((String)alert.getContent()).contains("Duplicated Users 'alice' was found in 'http://localhost:"
			+ h.host1.getPort() + "', 'http://localhost:" + h.host2.getPort() + "'"));
	}

	@Test
	public void c_instanceCheckWithoutLicenceDisablesEveryHostAndSavesRdrXml() throws Exception
	{
		Harness h = Harness.get();
		// With a quota of 0 every configured host is over the quota.
		assertEquals(0, Config.getSystemParam().getLicenseInstance().getInstanceQuota());

		new InstanceCheck().execute();

		// Read back from rdr.xml, so the disabling must have been saved, not only changed in
		// memory.
		InitFile.SystemParam saved = new InitFile.SystemParam(new File(h.conf, "rdr.xml"));
		assertEquals(2, saved.getHosts().size());
		for (Iterator it = saved.getHosts().iterator(); it.hasNext();)
			assertEquals("disable", ((Host)it.next()).getStatus());
	}

	@Test
	public void d_stoppingTheProgramEndsTheScheduler() throws Exception
	{
		Harness h = Harness.get();
		assertTrue(schedulerRunning());
		try
		{
			h.launcher.stop();
		}
		catch (InaccessibleObjectException e)
		{
			// Tomcat 6 clears its class loader's references after the contexts' listeners have
			// run; on JDK 17 that needs java.lang and java.util opened to it
		}
		// The scheduler thread must be gone once stop returns.
		assertFalse(schedulerRunning());
	}

	/**
	 * The first mail after the given count whose subject starts so, or null after 10 s without one.
	 */
	private static MimeMessage mail(Harness h, int after, String subject) throws Exception
	{
		// n is the total mail count waited for; each pass waits up to 10 s for one more.
		for (int n = after + 1; h.mail.waitForIncomingEmail(10000, n); n++)
		{
			MimeMessage m = h.mail.getReceivedMessages()[n - 1];
			if (m.getSubject().startsWith(subject))
				return m;
		}
		return null;
	}

	/**
	 * Waits for the next minute when this one is nearly over, so a check of the time is not split
	 * across two minutes.
	 */
	private static void awayFromMinuteEnd() throws InterruptedException
	{
		long second = System.currentTimeMillis() % 60000;
		// Past 55 s, sleeps into the next minute plus 100 ms: at 57.3 s it sleeps 2.8 s.
		if (second > 55000)
			Thread.sleep(60000 - second + 100);
	}

	private static boolean schedulerRunning()
	{
		for (Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext();)
		{
			// Any thread with this name counts as the scheduler.
			if ("JobManager".equals(((Thread)it.next()).getName()))
				return true;
		}
		return false;
	}
}
