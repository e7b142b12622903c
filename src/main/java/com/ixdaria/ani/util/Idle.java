package com.ixdaria.ani.util;

/**
 * A sleep that another thread can cut short with interrupt().
 */
public class Idle
{
	private boolean interrupted = false;

	/**
	 * Sleeps up to ms milliseconds; returns at once when interrupt() was called (also before this
	 * call) or the thread is interrupted.
	 */
	public synchronized void sleep(long ms)
	{
		// end is fixed up front, so a wakeup from notifyAll or a spurious one waits only for the
		// time left.
		long end = System.currentTimeMillis() + ms;
		while (!interrupted)
		{
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				return;
			try
			{
				wait(left);
			}
			catch (InterruptedException e)
			{
				// Restores the thread's interrupt status so the caller still sees it.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Wakes every sleeper and makes later sleeps return at once, until reset().
	 */
	public synchronized void interrupt()
	{
		interrupted = true;
		notifyAll();
	}

	public synchronized boolean isInterrupted()
	{
		return interrupted;
	}

	public synchronized void reset()
	{
		interrupted = false;
	}
}
