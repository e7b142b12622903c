package com.ixdaria.obs;

/**
 * Switches shared by the hostname verifiers.
 */
public interface HostnameVerifierBase {
	boolean debug = Boolean.getBoolean("com.ixdaria.obs.HostnameVerifier.debug");
	boolean verbose = Boolean.getBoolean("com.ixdaria.obs.HostnameVerifier.verbose");

	/**
	 * Tells whether attr, such as "cn=host", stands in the lower-case dn as a whole attribute.
	 */
	static boolean hasAttribute(String dn, String attr) {
		// Every occurrence is tried, so an earlier partial match such as "xcn=host" does not hide
		// a real one later.
		for (int idx = dn.indexOf(attr); idx > -1; idx = dn.indexOf(attr, idx + 1)) {
			int end = idx + attr.length();
			// The match must end at the end of dn or at ',' or '+', so "cn=host" does not match
			// "cn=hosts".
			if (atAttributeStart(dn, idx) && (end == dn.length() || dn.charAt(end) == ',' || dn.charAt(end) == '+')) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells whether the "*" at wildcardStartIdx of dn opens a common name "*.domain", where
	 * wildcardDomain is ".domain", that stands for subjectName ("cn=host") with one label of its
	 * own in front of the domain.
	 */
	static boolean matchesWildcard(String dn, int wildcardStartIdx, String wildcardDomain, String subjectName) {
		return dn.startsWith("cn=", wildcardStartIdx - 3) && atAttributeStart(dn, wildcardStartIdx - 3)
				&& wildcardDomain.startsWith(".") && subjectName.endsWith(wildcardDomain)
				&& subjectName.length() > 3 + wildcardDomain.length()
				&& subjectName.lastIndexOf('.', subjectName.length() - wildcardDomain.length() - 1) < 0;
	}

	static boolean atAttributeStart(String dn, int idx) {
		int i = idx - 1;
		while (i >= 0 && dn.charAt(i) == ' ') {
			i--;
		}
		return i < 0 || dn.charAt(i) == ',' || dn.charAt(i) == '+';
	}
}
