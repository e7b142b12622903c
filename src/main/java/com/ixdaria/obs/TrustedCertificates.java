/*
 * Acts as an X509TrustManager that hands every check to the platform's default trust manager,
 * which the constructor finds once. It also exposes up to four CA certificates read from
 * class-path resources. The instance holds no state but that delegate, so all three trust methods
 * give exactly the default result. The static getters read their resource anew on each call and
 * return null when it is absent.
 */
package com.ixdaria.obs;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the JVM's default trust store trusts. The CA certificates the hostname verifier
 * accepts outright are read from ca1.crt .. ca4.crt beside this class; where a file is absent the
 * certificate is null and only the host name decides.
 */
public class TrustedCertificates implements X509TrustManager {
	private final X509TrustManager defaultTrust;

	public TrustedCertificates() throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Initialising with a null KeyStore makes the factory use the JVM's default trust store
		// rather than an empty one.
		factory.init((KeyStore) null);
		TrustManager[] managers = factory.getTrustManagers();
		X509TrustManager found = null;
		// Takes the first X509TrustManager the factory offers; the loop stops as soon as found is
		// set. With none, the constructor throws KeyStoreException, so an instance never exists
		// without a delegate.
		for (int i = 0; i < managers.length && found == null; i++) {
			if (managers[i] instanceof X509TrustManager) {
				found = (X509TrustManager) managers[i];
			}
		}
		if (found == null) {
			throw new KeyStoreException("No X509 trust manager");
		}
		defaultTrust = found;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		defaultTrust.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		defaultTrust.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return defaultTrust.getAcceptedIssuers();
	}

	public static X509Certificate getCaCertificate1() throws CertificateException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException {
		return readCertificate("ca1.crt");
	}

	public static X509Certificate getCaCertificate2() throws CertificateException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException {
		return readCertificate("ca2.crt");
	}

	public static X509Certificate getCaCertificate3() throws CertificateException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException {
		return readCertificate("ca3.crt");
	}

	public static X509Certificate getCaCertificate4() throws CertificateException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException {
		return readCertificate("ca4.crt");
	}

	private static X509Certificate readCertificate(String name) throws CertificateException {
		// The name has no leading slash, so Class.getResourceAsStream resolves it in this class's
		// package directory.
		InputStream in = TrustedCertificates.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		try {
			// A file that is present but malformed throws CertificateException rather than
			// returning null. The finally closes the stream on both paths and ignores a failure to
			// close.
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}
}
