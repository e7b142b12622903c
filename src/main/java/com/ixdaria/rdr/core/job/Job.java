package com.ixdaria.rdr.core.job;

/**
 * A job that the JobManager runs whenever it is enabled and its scheduled time has come. The job
 * manager asks once a minute.
 */
public abstract class Job
{
	/**
	 * Locks the jobs share: lock serialises the licence checks, b and c the jobs that read the
	 * users of the backup servers.
	 */
	protected static final Object lock = new Object();
	protected static final Object b = new Object();
	protected static final Object c = new Object();

	/**
	 * Both checks are asked once a minute, and execute then runs on a new thread each time.
	 */
	public abstract boolean isEnabled();

	public abstract boolean isScheduledTime();

	public abstract void execute();
}
