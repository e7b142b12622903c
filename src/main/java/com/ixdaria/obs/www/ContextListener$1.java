package com.ixdaria.obs.www;

import com.ixdaria.obs.IdleMonitor;

class ContextListener$1 extends Thread
{

	final IdleMonitor forceStopThread;
	final ContextListener listener;


	ContextListener$1(ContextListener contextlistener, String s, IdleMonitor idlemonitor)
	{
		super(s);
		listener = contextlistener;
		forceStopThread = idlemonitor;
	}

	@Override
	public void run()
	{
		// After the 15 seconds, the process exits with -1 unless the interrupt flag shows that
		// shutdown finished.
		forceStopThread.sleep(15000L);
		if (forceStopThread.isInterrupted())
			return;
		else
			System.exit(-1);
	}
}
