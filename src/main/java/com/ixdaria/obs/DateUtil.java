package com.ixdaria.obs;

import java.util.Date;

/**
 * Date formatting; the work is done by LogPrefix.
 */
public class DateUtil
{
	public static String format(Date date, String pattern)
	{
		// Uses the JVM's default locale and time zone.
		return LogPrefix.format(date, pattern);
	}
}
