package com.ixdaria.rdr.core.lic;

import com.ixdaria.obs.MacAddressProvider;
import com.ixdaria.obs.NetworkInfo;
import com.ixdaria.rdr.core.Constant;
import com.ixdaria.rdr.core.util.InfoFactory;
import com.ixdaria.rdr.core.util.QuotaUsage;
import com.ixdaria.rdr.core.util.ReqInfo;
import com.ixdaria.rdr.core.util.ReqXml;
import com.ixdaria.rdr.core.util.RespXml;
import com.ixdaria.rdr.core.util.ServerConnector;
import com.ixdaria.rdr.core.util.XmlFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * The licence of this redirector, read from its product key and its licence key, with every
 * licence check.
 * <p>
 * Both keys are hex text (dashes and blanks are ignored) of a DES-encrypted record in properties
 * form; decryptLicKey gives the record. Every record has "format" (the key format version, 46 or
 * later). The product key, bound to its licensee ("licensee"), holds the terms: "type", "product",
 * "users" and "instances" (quotas, -1 unlimited), "expiry" and "support-expiry" (ms; expiry 0 never
 * ends), "nas" and "ko" (Y/N modules). The licence key, issued by the licence server, is bound to
 * "licensee", "product-key", the machine's "mac" addresses (comma separated) and its "random-key";
 * it holds "local-ip", "request-ip", "als-time" (the licence server's time at issue) and
 * "mismatch-time", and may restate any term. Every record also carries the licence server's
 * "signature" (SHA256withRSA, Base64) over its other entries as name=value lines sorted by name,
 * verified with the licence server's public key below: only the licence server can issue a key.
 * <p>
 * A License without a licence key (a fresh install) holds no licence: its checks fail and it
 * grants no quota.
 */
public class License
{
	/**
	 * A quota of -1 skips its check. A quota of 0, which every License without a licence key has,
	 * fails as soon as one server or paid user counts.
	 */
	public static final long UNLIMITED_QUOTA = -1;

	/**
	 * The expiry date of a licence that names none.
	 */
	private static final long DUMMY_EXPIRY_DATE = -9058118400000L;

	/**
	 * A format below this raises Pre46Expt rather than Expt, so callers can tell an old key from
	 * an unreadable one.
	 */
	private static final int KEY_FORMAT = 46;

	/**
	 * The public key of the licence server, X.509 encoded, Base64.
	 */
	private static final String ISSUER_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA11VqrTb+Tm6auY5U9XpAV72mmwGOpvT42zXqpcAz4So6buhgIzCMaZSHiJrmSK5q72Ek6BySfCELpPLdQ4cpxRseDVgo+RKCnt6Cf28bVTLZoncqpT+QzD7UuqrDhNjAUlTrKlT1adCEQgQH8QsSqHYVr5z5Rxj4ass1nB/ffccni44bEVWQxh8bP8sy9JN4O/jNpu2yY5j5dlqrmKTQflB7FsdGa/JhqBXjgjgVROjWXEM3Xh3A1pgvB748njJhEnla1IQXKTdC3SwJIzmbzu05ib86VMRI3yVzDj7TMXJ8yvBumvenMJPmWqLKl6mgjP7A5WNYlOFbVAVsYTsp7wIDAQAB";

	/**
	 * How long the redirector keeps running after the licence server recorded an address
	 * mismatch: 14 days.
	 */
	private static final long MISMATCH_GRACE_PERIOD = 14L * 24 * 60 * 60 * 1000;

	/**
	 * The licensee of the licence that getInstance parsed last.
	 */
	private static String lastLicenseeName = "";

	private final String licensee;
	private final String productKey;
	private final byte[] licData;
	private final int type;
	private final String productName;
	private final long userQuota;
	private final long instanceQuota;
	private final long expiryDate;
	private final long supportExpiryDate;
	private final boolean nasServer;
	private final boolean languageKo;
	private final String localIp;
	private final String requestIp;
	private final long alsTime;
	private final long mismatchTime;
	/**
	 * This starts true, and only setAddressPortCorrect changes it.
	 */
	private boolean addressPortCorrect = true;
	/**
	 * This starts true only when a licence key is held. setInfoCorrect can change it later.
	 */
	private boolean infoCorrect;
	/**
	 * Both flags stay false until verifyLocalIP or verifyRequestIP runs. Each then holds the
	 * result of its last run.
	 */
	private boolean localIPVerified = false;
	private boolean remoteIPVerified = false;

	/**
	 * The message is one of the LicConstant texts. For a missing licence key it is
	 * RDR_STOPPED_MSG, which is a message key.
	 */
	public static class Expt extends Exception
	{
		public Expt()
		{
			super();
		}

		public Expt(String msg)
		{
			super(msg);
		}
	}

	/**
	 * A key in a format from before version 4.6.
	 */
	public static class Pre46Expt extends Expt
	{
		public Pre46Expt(String msg)
		{
			super(msg);
		}
	}

	/**
	 * @param licData the decrypted licence key, null when none is held
	 */
	private License(String licensee, String productKey, Properties product, Properties licence, byte[] licData) throws Expt
	{
		// The product terms go in first, so any entry the licence key restates overrides them.
		Properties terms = new Properties();
		if (product != null)
			terms.putAll(product);
		if (licence != null)
			terms.putAll(licence);

		this.licensee = licensee;
		this.productKey = productKey;
		this.licData = licData;
		this.type = (int) number(terms, "type", 0);
		this.productName = terms.getProperty("product", "");
		// Without a licence key both quotas are 0, not unlimited, so the quota checks fail on any
		// usage.
		this.userQuota = (licData == null) ? 0 : number(terms, "users", 0);
		this.instanceQuota = (licData == null) ? 0 : number(terms, "instances", 0);
		// DUMMY_EXPIRY_DATE is negative and non-zero, so checkLicTime treats a record that names
		// no expiry as already expired.
		this.expiryDate = number(terms, "expiry", DUMMY_EXPIRY_DATE);
		this.supportExpiryDate = number(terms, "support-expiry", 0);
		this.nasServer = "Y".equals(terms.getProperty("nas"));
		this.languageKo = "Y".equals(terms.getProperty("ko"));
		this.localIp = terms.getProperty("local-ip", "0.0.0.0");
		this.requestIp = terms.getProperty("request-ip", "");
		this.alsTime = number(terms, "als-time", 0);
		this.mismatchTime = number(terms, "mismatch-time", 0);
		this.infoCorrect = (licData != null);
	}

	public static License getInstance(String name, String prod) throws Expt
	{
		// With no licence key, the License holds no licence.
		return getInstance(name, prod, "", false, "");
	}

	public static License getInstance(String name, String prod, String lic) throws Expt
	{
		return getInstance(name, prod, lic, false, "");
	}

	/**
	 * @param isNew whether the licence server has just issued the key; a new key is read and
	 *              checked like any other
	 * @param random the random key issued with the licence key; when given, the licence key must
	 *               name it
	 * @throws Expt when a key given cannot be validated for this licensee (and product key)
	 */
	public static License getInstance(String name, String prod, String lic, boolean isNew, String random) throws Expt
	{
		// A null name or key counts as empty.
		name = text(name);
		prod = text(prod);
		// The product key is read first. A licence key without a valid product key is refused at
		// the next check.
		Properties product = readProductKey(name, prod);
		Properties licence = null;
		byte[] data = null;
		if (text(lic).length() > 0)
		{
			// If the text does not decrypt, data is null and readRecord throws
			// INVALID_LICENSE_MSG.
			data = decryptLicKey(lic, "");
			licence = readRecord(data);
			// The random key is compared only when one is given; otherwise any random-key in the
			// record passes.
			if (product == null || !isBound(licence, name, prod)
				|| (text(random).length() > 0 && !random.equals(licence.getProperty("random-key"))))
				throw new Expt(LicConstant.INVALID_LICENSE_MSG);
		}
		License license = new License(name, prod, product, licence, data);
		// The name is set only after the License has been built. A getInstance that throws leaves
		// the previous name in place.
		lastLicenseeName = name;
		return license;
	}

	/**
	 * The licence terms of a product key alone.
	 */
	public static License getLicenseFromProductKey(String name, String prod) throws Expt
	{
		Properties product = readProductKey(text(name), text(prod));
		if (product == null)
			throw new Expt(LicConstant.INVALID_LICENSE_MSG);
		return new License(text(name), text(prod), product, null, null);
	}

	public static String getLicenseeName()
	{
		return lastLicenseeName;
	}

	/**
	 * Decrypts a key with the DES key made from the passphrase (the first 8 bytes of its SHA-1
	 * digest); the licence server issues keys under the empty passphrase.
	 *
	 * @return the key's record, or null when the text is no key
	 */
	public static byte[] decryptLicKey(String licKey, String passphrase)
	{
		try
		{
			// SHA-1 gives 20 bytes, and SecretKeySpec takes the first 8 as the DES key.
			byte[] desKey = MessageDigest.getInstance("SHA-1").digest(text(passphrase).getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(desKey, 0, 8, "DES"));
			// Dashes and whitespace are removed first, so "AB-CD EF" decodes as ABCDEF. Text that
			// is not hex, or bad padding, throws and gives null.
			return cipher.doFinal(Hex.decode(text(licKey).replaceAll("[-\\s]", "")));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Whether the decrypted licence key is the one issued to this licensee and product key for the
	 * machine with this MAC address.
	 */
	public static boolean licKeyValidation(String name, String prod, String mac, byte[] licData) throws Expt
	{
		Properties licence = readRecord(licData);
		// Both sides are normalised, so 00:1A:... matches 00-1a-....
		return isBound(licence, text(name), text(prod)) && macs(licence).contains(normalizeMac(mac));
	}

	/**
	 * Asks the licence server for a new licence key for this licence.
	 *
	 * @param localIpValid false sends no local address, so the server binds none
	 * @return the new licence key
	 * @throws Expt when the server cannot be asked or issues no key, with its reason
	 */
	public static String updateLicenseKey(String name, String prod, String lic, String reason, boolean localIpValid) throws Expt
	{
		XmlFactory request = new ReqXml();
		request.setInfo(ReqInfo.updateRequest(reason, name, prod, lic, localIpValid));
		InfoFactory reply;
		try
		{
			reply = new RespXml().parse(ServerConnector.getInstance(false, "", "", "", "", "").send(request));
		}
		catch (IOException e)
		{
			throw new Expt(LicConstant.UPDATE_LICENSE_FAILED_MSG + e.getMessage());
		}
		// An empty key means no key was issued. The reply message carries the reason.
		if ("".equals(reply.getLicenseKey()))
			throw new Expt(LicConstant.UPDATE_LICENSE_FAILED_MSG + reply.getRespMsg());
		return reply.getLicenseKey();
	}

	// checks

	public void checkLicTime() throws Expt
	{
		// The check order matters: a missing licence key stops here with the message key the
		// licence page looks up.
		if (licData == null)
			throw new Expt(LicConstant.RDR_STOPPED_MSG);
		// The comparison is strict, so the licence is still valid at exactly expiryDate.
		if (expiryDate != 0 && System.currentTimeMillis() > expiryDate)
			throw new Expt(LicConstant.LICENSE_EXPIRED);
	}

	public void checkLicInstanceQuota() throws Expt
	{
		// The comparison is strict: with a quota of 3, three enabled servers pass and a fourth
		// fails.
		if (instanceQuota != UNLIMITED_QUOTA && QuotaUsage.getInstances() > instanceQuota)
			throw new Expt(LicConstant.INSTANCE_QUOTA_EXCEEDED);
	}

	public void checkLicUserQuota() throws Expt, IOException
	{
		// getUsers asks every enabled backup server for its list; its IOException reaches the
		// caller.
		if (userQuota != UNLIMITED_QUOTA && QuotaUsage.getUsers() > userQuota)
			throw new Expt(LicConstant.USER_QUOTA_EXCEEDED_MSG);
	}

	/**
	 * Support must last at least until this version's release.
	 */
	public void checkSupportDate() throws Expt
	{
		// A support period ending exactly on the release date passes.
		if (Constant.RELEASE_DATE > supportExpiryDate)
			throw new Expt(LicConstant.SUPPORT_EXPIRED);
	}

	/**
	 * On a NAS appliance the licence must include the NAS module.
	 */
	public boolean verifyNasModule()
	{
		// Off the appliance this is always true.
		return !NetworkInfo.IS_AHSAYUBS || nasServer;
	}

	/**
	 * Whether the licence key was issued for one of this machine's MAC addresses.
	 */
	public boolean verifyMACAddress()
	{
		if (licData == null)
			return false;
		// Each address is tried in turn, and the first match wins.
		ArrayList addresses = MacAddressProvider.createForPlatform().getMacAddresses();
		for (int i = 0; i < addresses.size(); i++)
		{
			try
			{
				if (licKeyValidation(licensee, productKey, (String) addresses.get(i), licData))
					return true;
			}
			catch (Expt e)
			{
				// Every address reads the same record, so a record that fails to read fails for
				// all of them.
				return false;
			}
		}
		return false;
	}

	/**
	 * Whether the local address the licence names is one of this machine's.
	 */
	public boolean verifyLocalIP()
	{
		// The addresses are compared as text, so localIp must match getHostAddress's form exactly.
		localIPVerified = licData != null && localAddresses().contains(localIp);
		return localIPVerified;
	}

	/**
	 * Whether the address the licence server saw the request come from, if it recorded one, is
	 * one of this machine's.
	 */
	public boolean verifyRequestIP()
	{
		// An empty request-ip passes without looking at the local addresses.
		remoteIPVerified = licData != null && (requestIp.length() == 0 || localAddresses().contains(requestIp));
		return remoteIPVerified;
	}

	/**
	 * @throws Expt when the licence server recorded an address mismatch longer ago than the grace
	 *              period
	 */
	public void checkMismatchAfterGracePeriod() throws Expt
	{
		// Zero means no mismatch has been recorded. If one was recorded at time T, this throws
		// once the time passes T + 1,209,600,000 ms.
		if (mismatchTime > 0 && System.currentTimeMillis() > mismatchTime + MISMATCH_GRACE_PERIOD)
			throw new Expt(LicConstant.GRACE_PERIOD_OVER_MSG);
	}

	public boolean isMismatchTimeSet()
	{
		return mismatchTime > 0;
	}

	public long getRDRMismatchTime()
	{
		return mismatchTime;
	}

	public long getALSCurrentTime()
	{
		return alsTime;
	}

	public long getUserQuota()
	{
		return userQuota;
	}

	public long getInstanceQuota()
	{
		return instanceQuota;
	}

	public long getExpiryDate()
	{
		return expiryDate;
	}

	public long getSupportExpiryDate()
	{
		return supportExpiryDate;
	}

	public int getType()
	{
		return type;
	}

	public String getProductName()
	{
		return productName;
	}

	public boolean isEnabledNasServer()
	{
		return nasServer;
	}

	public boolean isEnableEDLanguageKo()
	{
		return languageKo;
	}

	public String getLocalIP()
	{
		return localIp;
	}

	public boolean isLocalIPVerified()
	{
		return localIPVerified;
	}

	public boolean isRemoteIPVerified()
	{
		return remoteIPVerified;
	}

	public boolean isAddressPortCorrect()
	{
		return addressPortCorrect;
	}

	public void setAddressPortCorrect(boolean addressPortCorrect)
	{
		this.addressPortCorrect = addressPortCorrect;
	}

	public boolean isInfoCorrect()
	{
		return infoCorrect;
	}

	public void setInfoCorrect(boolean infoCorrect)
	{
		this.infoCorrect = infoCorrect;
	}

	// key records

	/**
	 * @return the product key's record, or null for an empty product key
	 */
	private static Properties readProductKey(String name, String prod) throws Expt
	{
		// An empty product key gives null and leaves the decision to the caller. Any other key
		// must read and match the licensee, or this throws.
		if (prod.length() == 0)
			return null;
		Properties product = readRecord(decryptLicKey(prod, ""));
		// The licensee name must match exactly, including case.
		if (!name.equals(product.getProperty("licensee")))
			throw new Expt(LicConstant.INVALID_LICENSE_MSG);
		return product;
	}

	private static Properties readRecord(byte[] data) throws Expt
	{
		if (data == null)
			throw new Expt(LicConstant.INVALID_LICENSE_MSG);
		Properties record = new Properties();
		try
		{
			record.load(new InputStreamReader(new ByteArrayInputStream(data), "UTF-8"));
		}
		catch (Exception e)
		{
			throw new Expt(LicConstant.INVALID_LICENSE_MSG);
		}
		// The signature is checked before any value, including the format, is read from the
		// record.
		verifySignature(record);
		// A missing format gives -1 and is invalid. Formats 0 to 45 raise Pre46Expt.
		long format = number(record, "format", -1);
		if (format < 0)
			throw new Expt(LicConstant.INVALID_LICENSE_MSG);
		if (format < KEY_FORMAT)
			throw new Pre46Expt(LicConstant.PRE46_LICENSE_MSG);
		return record;
	}

	private static void verifySignature(Properties record) throws Expt
	{
		StringBuilder signed = new StringBuilder();
		// TreeSet sorts the names in String order, and the signature entry is left out. For
		// example, {b=2, a=1, signature=...} signs "a=1\nb=2\n".
		for (Iterator it = new TreeSet(record.keySet()).iterator(); it.hasNext();)
		{
			String name = (String) it.next();
			if (!"signature".equals(name))
				signed.append(name).append('=').append(record.getProperty(name)).append('\n');
		}
		try
		{
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(ISSUER_KEY))));
			verifier.update(signed.toString().getBytes("UTF-8"));
			// A missing signature decodes to nothing and does not verify.
			if (verifier.verify(Base64.decode(record.getProperty("signature", ""))))
				return;
		}
		catch (Exception e)
		{
			// an unreadable signature is no signature
		}
		// This is reached whenever verification fails or throws.
		throw new Expt(LicConstant.INVALID_LICENSE_MSG);
	}

	private static boolean isBound(Properties licence, String name, String prod)
	{
		// Both bindings must match exactly, and a missing entry never matches.
		return name.equals(licence.getProperty("licensee")) && prod.equals(licence.getProperty("product-key"));
	}

	private static List macs(Properties licence)
	{
		List macs = new ArrayList();
		// A record without "mac" gives a single empty entry.
		String[] list = licence.getProperty("mac", "").split(",");
		for (int i = 0; i < list.length; i++)
			macs.add(normalizeMac(list[i]));
		return macs;
	}

	/**
	 * MAC addresses compare in lower case with dashes: 00:1A:2B:3C:4D:5E is 00-1a-2b-3c-4d-5e.
	 */
	private static String normalizeMac(String mac)
	{
		// Null becomes empty; the address is trimmed, lower-cased and has colons turned into
		// dashes.
		return text(mac).trim().toLowerCase().replace(':', '-');
	}

	private static long number(Properties record, String name, long defaultValue) throws Expt
	{
		String value = record.getProperty(name);
		if (value == null)
			return defaultValue;
		try
		{
			// A value that is present but not a number makes the whole key invalid; only a missing
			// value takes the default.
			return Long.parseLong(value.trim());
		}
		catch (NumberFormatException e)
		{
			throw new Expt(LicConstant.INVALID_LICENSE_MSG);
		}
	}

	/**
	 * Every interface's addresses are included. On failure, the addresses collected so far are
	 * returned.
	 */
	private static List localAddresses()
	{
		List addresses = new ArrayList();
		try
		{
			for (Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); it.hasNext();)
			{
				for (Iterator a = Collections.list(((NetworkInterface) it.next()).getInetAddresses()).iterator(); a.hasNext();)
					addresses.add(((InetAddress) a.next()).getHostAddress());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return addresses;
	}

	private static String text(String s)
	{
		return (s == null) ? "" : s;
	}
}
