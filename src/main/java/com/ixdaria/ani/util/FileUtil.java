package com.ixdaria.ani.util;

/**
 * Switches of the native file helpers.
 */
public class FileUtil
{
	/**
	 * Read once when the class loads. Only the value "true", in any case, turns it on.
	 */
	public static final boolean DEBUG = Boolean.getBoolean("com.ixdaria.ani.util.FileUtil.debug");

	/** Do not load the Windows native helper. */
	public static final boolean SKIP_WINUTIL = Boolean.getBoolean("com.ixdaria.ani.util.FileUtil.skipWinUtil");
}
