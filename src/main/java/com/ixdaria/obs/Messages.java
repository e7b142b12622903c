package com.ixdaria.obs;

import java.util.ListResourceBundle;

/**
 * Messages of the logged file system. The texts are held here, so creating an instance never
 * fails for want of a bundle file.
 */
public class Messages extends ListResourceBundle {
	public static final String FS_CLOSED = "lfs.closed";

	/**
	 * Each key may appear only once in this table.
	 */
	protected Object[][] getContents() {
		return new Object[][] {
			{ FS_CLOSED, "The logged file system has been closed" }
		};
	}

	/**
	 * Throws MissingResourceException for a key that getContents does not list.
	 */
	public String getMessage(String key) {
		return getString(key);
	}
}
