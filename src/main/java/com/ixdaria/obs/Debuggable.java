package com.ixdaria.obs;

/**
 * Debug and trace switches, read from the system properties "com.ixdaria.debug" and
 * "com.ixdaria.trace".
 */
public interface Debuggable
{
	/**
	 * Interface fields are static final, so these are read once when the interface is initialized.
	 */
	boolean debugEnabled = Boolean.getBoolean("com.ixdaria.debug");

	boolean traceEnabled = Boolean.getBoolean("com.ixdaria.trace");
}
