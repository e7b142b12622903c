/*
 * Holds one static Logger for the class, set through initLogger, which delegates to setLogger.
 */
package com.ixdaria.obs;

import com.ixdaria.rdr.core.InitFile;
import com.ixdaria.rdr.core.log.Logger;

public class LoggerInitFile extends InitFile implements Debuggable
{
	private static Logger logger = null;
	
	public static void initLogger( Logger lg )
	{
		setLogger( lg );
	}
	
	public static void loadOptions()
	{
		
	}
	
	public static void setLogger( Logger lg )
	{
		logger = lg;
	}
}
