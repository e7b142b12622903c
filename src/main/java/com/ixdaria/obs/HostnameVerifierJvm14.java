/*
 * Decides whether a TLS peer is acceptable for a given host name, using the Java 1.4 JSSE
 * HostnameVerifier interface. The four CA certificates are loaded once, when the class
 * initializes. verify then walks the peer chain and accepts on the first certificate that does one
 * of three things: equals one of those CA certificates, has a subject DN holding CN=host directly
 * or through a wildcard, or has a DNS or URI alternative name equal to the host. The name matching
 * itself is done by the HostnameVerifierBase helpers.
 */
package com.ixdaria.obs;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * JSSE Toolkit JVM 1.4/1.4.2 specific alter config
 */
public class HostnameVerifierJvm14 implements HostnameVerifierBase, HostnameVerifier {
    /**
     * CA certificates compared by equality against each peer certificate; they are assigned only
     * in the static block below.
     */
    private static X509Certificate caCertificate1 = null;
    private static X509Certificate caCertificate2 = null;
    private static X509Certificate caCertificate3 = null;
    private static X509Certificate caCertificate4 = null;

    /**
     * GeneralName tag numbers found in the first element of each getSubjectAlternativeNames entry:
     * 2 marks a DNS name and 6 a URI. All other entry types are ignored.
     */
    private static final Integer dnsNameType = new Integer(2); // get from X509Certificate.getSubjectAltnames
    private static final Integer uriNameType = new Integer(6); // get from X509Certificate.getSubjectAltnames

    static {

        // A failure to load any certificate is rethrown unchecked, so class initialization fails
        // with ExceptionInInitializerError and the class cannot be used.
        try {
            caCertificate4 = TrustedCertificates.getCaCertificate4();
            caCertificate1 = TrustedCertificates.getCaCertificate1(); // second trusted certificate
            caCertificate2 = TrustedCertificates.getCaCertificate2();
            caCertificate3 = TrustedCertificates.getCaCertificate3(); // new certificate authority certificate
        } catch (CertificateException e) {
            throw new RuntimeException("[HostnameVerifierJVM14.<init>] Error initializing CA certificates", e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("[HostnameVerifierJVM14.<init>] Error initializing CA certificates", e);
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException("[HostnameVerifierJVM14.<init>] Error initializing CA certificates", e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException("[HostnameVerifierJVM14.<init>] Error initializing CA certificates", e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException("[HostnameVerifierJVM14.<init>] Error initializing CA certificates", e);
        }
    }

    /**
     * Returns true on the first accepted certificate in the peer chain and false otherwise. A null
     * session, an empty chain or any exception, such as a non-X.509 certificate failing the cast,
     * gives false.
     */
    public boolean verify(String sHostName, SSLSession sslExpectedSession) {
        if (verbose) {
            System.out.println("[HostnameVerifierJVM14.verify] Start");
        }
        boolean bReturnCode = false;
        Certificate cert[] = null;
        X509Certificate x509Cert;

        // check for null
        if (sslExpectedSession == null) {
            return false;
        }

        if (debug) {
            System.out.println("[HostnameVerifierJVM14.verify] sHostName=" + sHostName +
            " SSLSession=" + sslExpectedSession.toString() +
            " Host=" + sslExpectedSession.getPeerHost());
        }

        try {
            cert = sslExpectedSession.getPeerCertificates();

            if ((cert == null) || (cert.length < 1)) {
                return false;
            }

            // The expected attribute and each subject DN are lower-cased with Locale.US, so the
            // match ignores case and the default locale; e.g. host Mail.Example.com becomes
            // cn=mail.example.com.
            String sSubjectName = "CN=" + sHostName;
            sSubjectName = sSubjectName.toLowerCase(Locale.US);

            // The label lets a match found in the inner alternative-name loop leave the
            // certificate loop directly.
            certLoop:
            for (int i = 0; i < cert.length; i++) {
                x509Cert = (X509Certificate)cert[i];
                if (verbose) {
                    System.out.println("[HostnameVerifierJVM14.verify] SubjectDN='" +
                                       x509Cert.getSubjectDN().toString() + "'");
                    System.out.println("[HostnameVerifierJVM14.verify] IssuerDN=" +
                                       x509Cert.getIssuerDN().toString() + "'");
                    System.out.println("[HostnameVerifierJVM14.verify] PublicKey=" +
                                       x509Cert.getPublicKey().toString() + "'");
                }

                String subjectDn = x509Cert.getSubjectDN().toString().toLowerCase(Locale.US);
                int wildcardStartIdx = subjectDn.indexOf("*");
                if (verbose) {
                    System.out.println("[HostnameVerifierJVM14.verify]Wildcard char starts at : " + wildcardStartIdx);
                }

                // bReturnCode is overwritten on each pass, so it is true after the loop only when
                // a break was taken. A chain certificate equal to any of the CA certificates is
                // accepted with no name check.
                bReturnCode = x509Cert.equals(caCertificate2);
                if (!bReturnCode) {
                    bReturnCode = x509Cert.equals(caCertificate1); // check the second trusted certficate
                }
                if (!bReturnCode) {
                    bReturnCode = x509Cert.equals(caCertificate4);
                }
                if (!bReturnCode) {
                    bReturnCode = x509Cert.equals(caCertificate3); // check the new certificate authority certificate
                }

                if (bReturnCode) {
                    break; // break out of the loop
                } else if (HostnameVerifierBase.hasAttribute(subjectDn, sSubjectName)) {
                    if (debug) {
                        System.out.println("[HostnameVerifierJVM14.verify]Match the hostname on the cert");
                    }
                    bReturnCode = true;
                    break; // break out of the loop
                } else {
                    if (wildcardStartIdx > -1) {
                        // The comma is searched from the wildcard onward so the domain ends with
                        // its own RDN; e.g. cn=*.example.com, o=acme gives start 3, end 16 and
                        // wildcardDomain .example.com. With no later comma the rest of the DN is
                        // used.
                        int wildcardEndIdx = subjectDn.indexOf(",", wildcardStartIdx);
                        if (verbose) {
                            System.out.println("[HostnameVerifierJVM14.verify]Wildcard char ends Idx: " + wildcardEndIdx);
                        }
                        String wildcardDomain = (
                            wildcardEndIdx < 0 ? subjectDn.substring((wildcardStartIdx + 1))
                            : subjectDn.substring((wildcardStartIdx + 1), wildcardEndIdx)
                        );
                        if (verbose) {
                            System.out.println("[HostnameVerifierJVM14.verify]Wildcard Domain: " + wildcardDomain);
                            System.out.println("[HostnameVerifierJVM14.verify]Required Name: " + sSubjectName);
                        }
                        if (HostnameVerifierBase.matchesWildcard(subjectDn, wildcardStartIdx, wildcardDomain, sSubjectName)) {
                            if (debug) {
                                System.out.println("[HostnameVerifierJVM14.verify]Matched the hostname on the cert");
                            }
                            bReturnCode = true;
                            break;
                        }
                    }

                    // Reached only when neither the CN nor the wildcard matched. This call returns
                    // null when the certificate has no such extension; each entry is a List of an
                    // Integer type followed by the value.
                    Collection sans = x509Cert.getSubjectAlternativeNames();
                    if (sans != null) {
                        for (Iterator it = sans.iterator(); it.hasNext();) {
                            List san = (List)it.next();
                            // Entries with fewer than two elements carry no value and are skipped
                            // rather than failing on get(1).
                            if (san.size() < 2) {
                                continue; // skip invalid entry
                            }
                            
                            Object nameType = san.get(0); // get the subject alternative name type first
                            if (!dnsNameType.equals(nameType) && !uriNameType.equals(nameType)) {
                                continue; // skip the type that is not relevant
                            }
                            
                            // get the name value with related type is recognised
                            String sAltName = (String)san.get(1);
                            
                            // Unlike the DN checks, this compares the raw host name, ignoring
                            // case, so a URI entry must equal the host exactly.
                            if (sHostName.equalsIgnoreCase(sAltName)) {
                                if (debug) {
                                    System.out.println("[HostnameVerifierJVM14.verify]Matched the alternative name '" + sAltName + "' in certficate extension");
                                }
                                bReturnCode = true;
                                break certLoop;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception rejects the peer, even if a later certificate in the chain might have
            // matched.
            if (verbose) {
                e.printStackTrace();
            }
            return false;
        }

        if (verbose) {
            System.out.println("[HostnameVerifierJVM14.verify] End");
        }

        return bReturnCode;
    }

}
