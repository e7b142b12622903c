package com.ixdaria.rdr.www;

import com.ixdaria.obs.IdleMonitor;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.log.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * This class is the MAIN of web application
 */
public class ContextListener implements ServletContextListener
{
	/**
	 * Run when the server is started.
	 */
	public void contextInitialized(ServletContextEvent event)
	{
		ServletContext context = event.getServletContext();
		try
		{
			// A failed init is only logged, so the application still starts.
			Config.init(new Logger(context));
		} catch (Exception e)
		{
			e.printStackTrace();
			context.log("Initializing Error", e);
		}
	}
	
	/**
	 * Run when the server stop.
	 */
	public void contextDestroyed(ServletContextEvent event)
	{
		final ServletContext context = event.getServletContext();
		// A watchdog exits the JVM if Config.stop() has not finished within 15000 ms.
		final IdleMonitor idle = new IdleMonitor();
		final long lTimeout = 15000;

		// Prepare a task to force exit if the shutdown takes more than lTimeout
		Thread t = new Thread("ForceStop")
		{
			public void run()
			{
				idle.sleep(lTimeout);
				if(idle.isInterrupted()) return;
				System.exit(-1);
			}
		};
		t.start();

		try
		{
			Config.stop();

			// stop the timer task
			idle.interrupt();

			context.log("[info][ContextListener.contextDestroyed] Completed successfully.");
		} catch(Exception e)
		{
			idle.interrupt();
			context.log("[error][ContextListener.contextDestroyed] Error=" + e.getMessage());
		}
	}
}
