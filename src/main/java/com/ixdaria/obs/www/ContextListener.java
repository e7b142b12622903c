/*
 * Builds and hands over a logger when the web application starts, and when it stops runs a
 * shutdown step that a watchdog thread bounds. contextDestroyed starts a ForceStop thread that
 * shares an IdleMonitor with it, calls LoggerInitFile.loadOptions, and then interrupts that
 * monitor on both the success and the failure path. ForceStop waits 15000 ms on the monitor and
 * then calls System.exit(-1) unless the monitor reports the interrupt.
 */
package com.ixdaria.obs.www;

import com.ixdaria.obs.IdleMonitor;
import com.ixdaria.obs.LoggerInitFile;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ContextListener implements ServletContextListener
{
	public void contextInitialized( ServletContextEvent event )
	{
		ServletContext context = event.getServletContext();
		try
		{
			// A failure here is printed and logged to the context but not rethrown, so startup
			// goes on.
			LoggerInitFile.initLogger( new com.ixdaria.rdr.core.log.Logger( context ) );
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			context.log( "Initializing Error", ex );
		}
	}

	public void contextDestroyed( ServletContextEvent event )
	{
		ServletContext context   = event.getServletContext();

		long           forcedExit = 15000; // 15 sec
		final IdleMonitor forceStopThread = new IdleMonitor();
		// exits the process if shutdown does not complete in time
		Thread forceExitThread = new ForceStop( this, "ForceStop", forceStopThread );
		// The watchdog starts before the shutdown work, so its 15 second count covers that work.
		forceExitThread.start();

		try
		{
			LoggerInitFile.loadOptions();
			forceStopThread.interrupt();
			context.log( "[info][ContextListener.contextDestroyed] Completed successfully." );
		}
		catch ( Exception ex )
		{
			// The monitor is interrupted on this path too, so a failed shutdown does not end in a
			// forced exit.
			forceStopThread.interrupt();
			ex.printStackTrace();
			context.log( "[error][ContextListener.contextDestroyed] Error=" + ex.getMessage() );
		}
	}

	/**
	 * The shutdown watchdog: exits the process unless the shutdown interrupts it in time.
	 */
	static class ForceStop extends Thread
	{

		final IdleMonitor forceStopThread;
		final ContextListener listener;


		ForceStop(ContextListener contextlistener, String s, IdleMonitor idlemonitor)
		{
			super(s);
			listener = contextlistener;
			forceStopThread = idlemonitor;
		}

		@Override
		public void run()
		{
			// The interrupt is only checked after sleep returns, so the choice between returning
			// and exiting is made once, at that point.
			forceStopThread.sleep(15000L);
			if (forceStopThread.isInterrupted())
				return;
			else
				System.exit(-1);
		}
	}
}
