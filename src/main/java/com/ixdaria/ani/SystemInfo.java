package com.ixdaria.ani;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Platform flags read from the JVM's system properties.
 */
public class SystemInfo
{
	/**
	 * Empty when the property is unset. Every OS flag below is then false, since startsWith and
	 * equals never match "".
	 */
	public static final String OS_NAME = System.getProperty("os.name", "");

	public static final boolean IS_WINDOWS = OS_NAME.startsWith("Windows");

	/** An NT-family Windows (NT, 2000, XP and later), not 95/98/Me. */
	public static final boolean IS_WIN_NT_2K_XP = IS_WINDOWS
		&& !("Windows 95".equals(OS_NAME) || "Windows 98".equals(OS_NAME) || "Windows Me".equals(OS_NAME));

	public static final boolean IS_LINUX_RELATED = OS_NAME.startsWith("Linux");

	public static final boolean IS_MAC = OS_NAME.startsWith("Mac");

	public static final boolean IS_OPENBSD = OS_NAME.equals("OpenBSD");

	public static final boolean IS_SUN_OS = OS_NAME.equals("SunOS");

	public static final boolean IS_SOLARIS = OS_NAME.equals("Solaris");

	/**
	 * True if either test holds: the data model says 64, or os.arch contains "64", as in "amd64"
	 * or "x86_64".
	 */
	public static final boolean IS_64BIT_JVM = "64".equals(System.getProperty("sun.arch.data.model"))
		|| System.getProperty("os.arch", "").indexOf("64") >= 0;

	public static final boolean IS_JVM_14 = "1.4".equals(System.getProperty("java.specification.version"));

	/** Set again by NetworkInfo after it loads its extra properties. */
	public static boolean IS_AWT_HEADLESS = Boolean.getBoolean("java.awt.headless");

	/** The appliance flag; NetworkInfo sets it. */
	public static boolean IS_AHSAYUBS = false;

	/**
	 * Loads the key=value lines of an option file into props. Blank lines and lines starting with
	 * '#' or '!' are skipped; key and value are trimmed and backslashes are kept as written. An
	 * unreadable file is reported on System.err.
	 */
	public static void loadProperties(Properties props, File file)
	{
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				int i = line.indexOf('=');
				// The i <= 0 test also skips lines with no '=' or with an empty key. A line like
				// "a=" still stores "a" with an empty value.
				if (line.length() == 0 || line.startsWith("#") || line.startsWith("!") || i <= 0)
					continue;
				// Only the first '=' splits the line, so "a=b=c" gives key "a" and value "b=c". A
				// later duplicate key replaces the earlier value.
				props.setProperty(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
		}
		catch (IOException e)
		{
			// Lines read before the error stay in props.
			System.err.println("[error][SystemInfo.loadProperties] Unable to read '" + file + "'. Error=" + e.getMessage());
		}
		finally
		{
			// A failing close is ignored and does not undo what was loaded.
			try
			{
				if (in != null)
					in.close();
			}
			catch (IOException e)
			{
			}
		}
	}
}
