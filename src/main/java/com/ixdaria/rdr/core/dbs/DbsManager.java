package com.ixdaria.rdr.core.dbs;

import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.dbs.admin.SystemLog;

import java.io.File;
import java.io.IOException;

/**
 * The database manager: it holds the system log, kept under the system home in the directory
 * "log". start() opens it and stop() closes it.
 */
public class DbsManager
{
	private SystemLog systemLog;

	public void start() throws IOException
	{
		// Creates the log directory if it is missing. getSystemLogger returns null before start
		// and after stop.
		systemLog = new SystemLog(new File(Config.getSystemDir(), "log"));
	}

	public void stop()
	{
		systemLog = null;
	}

	public SystemLog getSystemLogger()
	{
		return systemLog;
	}
}
