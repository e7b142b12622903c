package com.ixdaria.obs;

import com.sun.net.ssl.HostnameVerifier;

import java.util.Locale;

import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

/**
 * JSSE Toolkit alter config for Java 1.3 compatibility
 */
public class HostnameVerifierJvm13 implements HostnameVerifierBase, HostnameVerifier {
    /**
     * Read once when the class loads; isSunJvm is derived from the vendor string by prefix only.
     */
    public final static String javaVendor = System.getProperty("java.vendor");
    public final static boolean isSunJvm = javaVendor.startsWith("Sun");
    public final static String lineSeparator = System.getProperty("line.separator");

    /**
     * Method to check the HostName or other attribute of the certificate that match with current hostname. This method will return true if
     * one of the certificates was issued by a trusted CA or matches the current hostname, otherwise it will return false.
     *
     * @param sHostName is the current hostname
     * @param sslExpectedSession contains the expected certificates
     * @return boolean result if the current certificate is matched.
     */
    public boolean verifySession(String sHostName, SSLSession sslExpectedSession) {
        // Accepts the session on the first certificate in the chain that either comes from one of
        // the listed issuers or names the host. Any exception gives false.
        boolean bReturnCode = false;
        X509Certificate cert[] = null;

        // check for null
        if (sslExpectedSession == null) {
            return false;
        }

        if (debug) {
            System.out.println("[HostnameVerifierJVM13.verify] sHostName=" + sHostName +
            " SSLSession=" + sslExpectedSession.toString() +
            " Host=" + sslExpectedSession.getPeerHost());
        }

        try {
            cert = sslExpectedSession.getPeerCertificateChain();

            // A missing or empty peer chain is rejected before any name checks.
            if ((cert == null) || (cert.length < 1)) {
                return false;
            }

            // Both sides are lower-cased with Locale.US so the match ignores case the same way in
            // any default locale, e.g. "Mail.Example.com" becomes "cn=mail.example.com".
            String sSubjectName = "CN=" + sHostName;
            sSubjectName = sSubjectName.toLowerCase(Locale.US);

            // Every certificate in the chain is examined, not only the first, and the first match
            // returns at once.
            for (int i = 0; i < cert.length; i++) {
                if (verbose) {
                    System.out.println("[HostnameVerifierJVM13.verify] SubjectDN=" + cert[i].getSubjectDN().toString());
                    System.out.println("[HostnameVerifierJVM13.verify] IssuerDN=" + cert[i].getIssuerDN().toString());
                    System.out.println("[HostnameVerifierJVM13.verify] PublicKey=" + cert[i].getPublicKey().toString());
                }
                String issuerName = cert[i].getIssuerDN().getName();

                String subjectDn = cert[i].getSubjectDN().toString().toLowerCase(Locale.US);
                int wildcardStartIdx = subjectDn.indexOf("*");
                int wildcardEndIdx = -1;
                if (debug) {
                    System.out.println("[HostnameVerifierJVM13.verify]Wildcard char starts at : " + wildcardStartIdx);
                }

                // The issuer DN is compared as a whole string, ignoring case. A certificate from
                // either listed issuer is accepted without any name check.
                boolean bCheckCommonName = (
                    ! "EmailAddress=ca@legacy-vendor.example, CN=Legacy Vendor CA, OU=Certificate Authority, O=Legacy Vendor Company Limited, L=Hong Kong, ST=Hong Kong SAR, C=CN".equalsIgnoreCase(issuerName) &&
                    ! "EmailAddress=ca@vendor.example, CN=Vendor Systems Corporation CA, OU=Certificate Authority, O=Vendor Systems Corporation Ltd, L=Hong Kong, ST=Hong Kong SAR, C=CN".equalsIgnoreCase(issuerName)
                );
                if (bCheckCommonName) {
                    // for certificates not signed by the trusted CAs, check common name
                    if (HostnameVerifierBase.hasAttribute(subjectDn, sSubjectName)) {
                        // match the hostname on the cert;
                        if (debug) {
                            System.out
                            .println("[HostnameVerifierJVM13.verify]Match the hostname on the cert");
                        }
                        return true; // break out of the loop
                    } else if (wildcardStartIdx > -1) {
                        // The wildcard domain runs from just after '*' to the first ',' in the DN,
                        // or to its end; e.g. "cn=*.example.com, o=x" gives ".example.com".
                        wildcardEndIdx = subjectDn.indexOf(",");
                        if (verbose) {
                            System.out.println("[HostnameVerifierJVM13.verify]Wildcard char ends Idx: " + wildcardEndIdx);
                        }
                        String wildcardDomain = (
                            wildcardEndIdx < 0 ? subjectDn.substring((wildcardStartIdx + 1))
                            : subjectDn.substring((wildcardStartIdx + 1),
                                                  wildcardEndIdx));
                        if (debug) {
                            System.out.println("[HostnameVerifierJVM13.verify]Wildcard Domain" + wildcardDomain);
                            System.out.println("[HostnameVerifierJVM13.verify]SubjectDN: " + subjectDn);
                        }
                        if (HostnameVerifierBase.matchesWildcard(subjectDn, wildcardStartIdx, wildcardDomain, sSubjectName)) {
                            // match wildcard on the cert
                            if (debug) {
                                System.out.println("[HostnameVerifierJVM13.verify]Match the hostname on the cert");
                            }
                            return true;
                        }
                    }
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
            // Any failure while reading the chain ends in rejection, not an exception to the
            // caller.
            bReturnCode = false;
        }

        return bReturnCode;
    }

    /**
     * dummy method required by the interface; always returns false
     */
    public boolean verify(String arg1, String arg2) {
        // The interface's (String, String) form is never used for a match here and always rejects.
        return false;
    }

}
