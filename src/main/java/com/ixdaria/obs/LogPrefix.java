package com.ixdaria.obs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Log line prefix and date helpers.
 */
public class LogPrefix
{
	/**
	 * The current time as "[yyyy/MM/dd HH:mm:ss] ", put before log and debug lines.
	 */
	public static String getPrefix()
	{
		return "[" + format(new Date(), "yyyy/MM/dd HH:mm:ss") + "] ";
	}

	/**
	 * Same as getPrefix().
	 */
	public static String prefix()
	{
		return getPrefix();
	}

	public static String format(Date date, String pattern)
	{
		// A new SimpleDateFormat per call, because one instance is not thread-safe. Uses the
		// default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Same as format(Date, String).
	 */
	public static String formatDate(Date date, String pattern)
	{
		return format(date, pattern);
	}

	public static String formatDateWithLocale(Date date, String pattern, Locale locale)
	{
		return new SimpleDateFormat(pattern, locale).format(date);
	}

	/**
	 * Null if the text is null or not a valid date in the pattern.
	 */
	public static Date parseDate(String text, String pattern)
	{
		// Uses the JVM's default locale.
		return parseDate(text, pattern, Locale.getDefault());
	}

	/**
	 * Null if the text is null or not a valid date in the pattern.
	 */
	public static Date parseDate(String text, String pattern, Locale locale)
	{
		if (text == null)
			return null;
		SimpleDateFormat f = new SimpleDateFormat(pattern, locale);
		// Strict parsing rejects a day such as the 30th of February instead of rolling it into
		// March.
		f.setLenient(false);
		try
		{
			// parse accepts text that only starts with a valid date and ignores what follows.
			return f.parse(text);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/**
	 * The last day of a month (1 = January) of the year.
	 */
	public static int getMonthEnd(int month, int year)
	{
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields so only the year and month set next count.
		c.clear();
		// Calendar months start at 0, hence month - 1. For example, month 2 of a leap year gives
		// 29.
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
