package com.ixdaria.rdr.core.job;

import com.ixdaria.obs.IdleMonitor;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.InitFile;
import com.ixdaria.rdr.core.key.rdr.CheckDuplicatedUsersJob;

/**
 * Runs the scheduled jobs: a thread wakes at the start of every minute and starts, each in a
 * thread of its own, every enabled job whose scheduled time it is.
 */
public class JobManager implements Runnable
{
	private final DuplicatedUserCheck duplicatedUserCheck = new DuplicatedUserCheck();
	private final Job[] jobs = { new LicenseCheck(), duplicatedUserCheck, new DailyLicenseUpdate() };
	private IdleMonitor idle;
	private Thread thread;

	public void start()
	{
		setDuplicatedUserCheckJob(Config.getSystemParam());
		idle = new IdleMonitor();
		thread = new Thread(this, "JobManager");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Ends the scheduler thread; jobs already running finish on their own.
	 */
	public void stop() throws InterruptedException
	{
		// start must have run first. The interrupt ends the current sleep, and run then leaves its
		// loop.
		idle.interrupt();
		thread.join();
	}

	/**
	 * Takes the status ("enable" or "disable") and the daily time of the duplicated user check
	 * from the settings.
	 */
	public void setDuplicatedUserCheckJob(InitFile.SystemParam param)
	{
		CheckDuplicatedUsersJob job = param.getCheckDuplicatedUsersJob();
		// Any status other than "enable", null included, disables the check.
		duplicatedUserCheck.setEnabled("enable".equals(job.getStatus()));
		duplicatedUserCheck.setStartTime(job.getHour(), job.getMinute());
	}

	public void run()
	{
		while (!idle.isInterrupted())
		{
			// Sleeps to the next minute boundary, e.g. 17700 ms at 12:00:42.300. Exactly on a
			// boundary it sleeps a full minute.
			idle.sleep(60000 - System.currentTimeMillis() % 60000);
			if (!idle.isInterrupted())
				runScheduledJobs();
		}
	}

	/**
	 * Starts every enabled job whose scheduled time it is, and returns how many were started.
	 */
	int runScheduledJobs()
	{
		int started = 0;
		for (int i = 0; i < jobs.length; i++)
		{
			final Job job = jobs[i];
			if (job.isEnabled() && job.isScheduledTime())
			{
				// One thread per job, so a slow job does not delay the others. A job still running
				// when its time comes again is started a second time.
				new Thread("[" + job.getClass().getSimpleName() + "] ")
				{
					public void run()
					{
						job.execute();
					}
				}.start();
				started++;
			}
		}
		return started;
	}
}
