package com.ixdaria.obs;

/**
 * Switches shared by the hostname verifiers.
 */
public interface HostnameVerifierBase {
	boolean debug = Boolean.getBoolean("com.ixdaria.obs.HostnameVerifier.debug");
	boolean verbose = Boolean.getBoolean("com.ixdaria.obs.HostnameVerifier.verbose");
}
