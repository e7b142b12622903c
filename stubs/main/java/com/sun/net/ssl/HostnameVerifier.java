// Stands in for com.sun.net.ssl.HostnameVerifier of the old JSSE 1.0.x extension, which JDK 17
// no longer has and no Maven Central package holds: the one interface HostnameVerifierJvm13
// implements, with its single method.
package com.sun.net.ssl;

public interface HostnameVerifier {
	boolean verify(String urlHostname, String certHostname);
}
