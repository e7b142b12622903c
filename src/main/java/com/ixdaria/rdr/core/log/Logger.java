package com.ixdaria.rdr.core.log;

import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.dbs.DbsManager;
import com.ixdaria.rdr.core.dbs.admin.SystemLog;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletContext;

/**
 * The package log writer. Everything goes to the servlet context log; system messages (and mail
 * failures, which belong to the system alerts) also go to the system log shown on the admin
 * pages, once the database manager has started.
 */
public class Logger
{
	private final ServletContext context;

	public Logger(ServletContext context)
	{
		this.context = context;
	}

	public void log2Context(String msg)
	{
		context.log(msg);
	}

	public void log2Context(String msg, Throwable t)
	{
		context.log(msg, t);
	}

	public void logSystemInfo(String msg)
	{
		// The tag in front marks the level and the source in the context log.
		context.log("[info][system]" + msg);
		log2System(msg);
	}

	public void logSystemError(String msg, Throwable t)
	{
		context.log("[error][system]" + msg, t);
		// The system log takes only text, so the stack trace is appended to the message.
		log2System(msg + " " + stackTrace(t));
	}

	public void logMailError(String msg, Throwable t)
	{
		context.log("[error][mail]" + msg, t);
		// Mail failures go to the system log as well, because they belong to the system alerts.
		log2System(msg + " " + stackTrace(t));
	}

	public void logWwwInfo(String msg)
	{
		context.log("[info][www]" + msg);
	}

	public void logWwwError(Throwable t)
	{
		context.log("[error][www]", t);
	}

	public void logWwwError(String msg, Throwable t)
	{
		context.log("[error][www]" + msg, t);
	}

	public void logObcError(String msg, Throwable t)
	{
		context.log("[error][obc]" + msg, t);
	}

	/**
	 * Adds the message to the system log; before the database manager has started there is no
	 * system log yet, and the context log alone holds the message.
	 */
	private void log2System(String msg)
	{
		// Config.getDbsMgr gives null until the database manager has started.
		DbsManager dbsMgr = Config.getDbsMgr();
		SystemLog systemLog = (dbsMgr == null) ? null : dbsMgr.getSystemLogger();
		if (systemLog == null)
			return;
		try
		{
			systemLog.write(System.currentTimeMillis(), msg);
		}
		catch (Exception e)
		{
			// A failed write goes to the context log only, so logging never throws to its caller.
			context.log("[error][Logger.log2System] Failed to write the system log", e);
		}
	}

	private static String stackTrace(Throwable t)
	{
		// With no throwable, the system log gets the message followed by a blank.
		if (t == null)
			return "";
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
