/*
 * Holds one rdr server entry (id, version, host, port, protocol and licence fields) as a CXP key
 * and maps those fields to and from the key's stored values. prepareWrite copies each field into a
 * value with an rsv- name before writing, and onLoad reads the same names back, so the two lists
 * must stay in step. Equality, ordering and hashing use only the id. getNewInstance turns a raw
 * reply stream into an instance: it first tries to parse the bytes as a Setting and pick the key
 * named after this class, and otherwise reads the first text line as one of three error replies.
 */
package com.ixdaria.obx.cxp;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.Setting;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.obs.LogPrefix;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * CXP key holding the rdr configuration: host, protocol, version and license details.
 */
public class RdrObc extends Key implements Comparable
{
    /**
     * Read once at class load. Any casing of "true" in the system property turns on the printMsg
     * and stack-trace output, and an absent property leaves it off.
     */
    public static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.cxp.RdrObc.debug"));

    private String id;
    private String version;
    private String protocol;
    private String hostname;
    private long port;

    private long licenseType;

    private String licenseKey;
    private String licenseeName;

    public RdrObc()
    {
        this("com.ixdaria.obx.cxp.RdrObc");
    }

    /**
     * Lets a caller choose the key name; validate later requires that name to start with this
     * class's full name.
     */
    protected RdrObc(String sNamespace)
    {
        super(sNamespace);
    }

    public RdrObc(RdrObc obc)
    {
        // Copies field by field through the full constructor, so the copy always gets the fixed
        // name even if the source was built with another one.
        this(obc.id, obc.version, obc.hostname, obc.port, obc.protocol, obc.licenseeName, obc.licenseKey, obc.licenseType);
    }

    /**
     * @param sID           the unique id of entity
     * @param sVersion      version
     * @param sHostname     host address
     * @param lPort         host port number
     * @param sProtocol     protocol http/https
     * @param sLicenseeName licensee name
     * @param sLicenseKey   license key
     * @param iLicenseType  license type
     */
    public RdrObc(String sID, String sVersion, String sHostname, long lPort, String sProtocol, String sLicenseeName, String sLicenseKey, long iLicenseType)
    {
        // The key name is fixed to this class's full name here, whatever namespace a copied source
        // had.
        super("com.ixdaria.obx.cxp.RdrObc");
        id = sID;
        version = sVersion;
        hostname = sHostname;
        port = lPort;
        protocol = sProtocol;
        licenseeName = sLicenseeName;
        licenseKey = sLicenseKey;
        licenseType = iLicenseType;
    }

    public String getID()
    {
        return id;
    }

    public void setID(String sID)
    {
        id = sID;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String sVersion)
    {
        version = sVersion;
    }

    public String getHostname()
    {
        return hostname;
    }

    public void setHostname(String sHostname)
    {
        hostname = sHostname;
    }

    public long getPort()
    {
        return port;
    }

    public void setPort(long lPort)
    {
        port = lPort;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public void setProtocol(String sProtocol)
    {
        protocol = sProtocol;
    }

    public String getLicenseeName()
    {
        return licenseeName;
    }

    public void setLicenseeName(String sLicenseeName)
    {
        licenseeName = sLicenseeName;
    }

    public String getLicenseKey()
    {
        return licenseKey;
    }

    public void setLicenseKey(String sLicenseKey)
    {
        licenseKey = sLicenseKey;
    }

    public long getLicenseType()
    {
        return licenseType;
    }

    public void setLicenseType(long lLicenseType)
    {
        licenseType = lLicenseType;
    }

    protected void prepareWrite()
    {
        // Values are cleared before any update, then every field is stored again under its rsv-
        // name; each name here must match the one onLoad reads.
        clearValues();

        updateValue("rsv-id", id);
        updateValue("rsv-version", version);
        updateValue("rsv-hostname", hostname);
        updateValue("rsv-port", port);
        updateValue("rsv-protocol", protocol);
        updateValue("rsv-licensee-name", licenseeName);
        updateValue("rsv-license-key", licenseKey);
        updateValue("rsv-license-type", licenseType);
    }

    protected void onLoad() throws SettingException.InvalidValueTypeExpt
    {
        // Reads the same rsv- names that prepareWrite writes, as strings except for port and
        // license type, which are read as longs.
        id = getStringValue("rsv-id");
        version = getStringValue("rsv-version");
        hostname = getStringValue("rsv-hostname");
        port = getLongValue("rsv-port");
        protocol = getStringValue("rsv-protocol");
        licenseeName = getStringValue("rsv-licensee-name");
        licenseKey = getStringValue("rsv-license-key");
        licenseType = getLongValue("rsv-license-type");
    }

    public boolean equals(Object obj)
    {
        // Equality is defined by compareTo, so two entries with the same id are equal even if
        // host, port or licence fields differ, and two entries with null ids are equal.
        return obj instanceof RdrObc && compareTo(obj) == 0;
    }

    public int hashCode()
    {
        // Uses only the id, matching equals; every entry with a null id hashes to -1.
        return id == null ? -1 : id.hashCode();
    }

    public int compareTo(Object obj)
    {
        // The cast throws ClassCastException for an argument that is not an RdrObc. A null id
        // sorts before any non-null id, two null ids compare equal, and otherwise ids compare as
        // strings, e.g. "a1" before "b1".
        RdrObc key = (RdrObc) obj;
        if (id == null)
        {
            return key.id == null ? 0 : -1;
        }
        else if (key.id == null)
        {
            return 1;
        }
        else
        {
            return id.compareTo(key.id);
        }
    }

    public void validate() throws SettingException
    {
        // Checks run in a fixed order and the first failure is thrown, so a key with several bad
        // fields reports only the first. Zero is accepted for port and license type; only
        // negatives are rejected.
        if (!getName().startsWith("com.ixdaria.obx.cxp.RdrObc"))
        {
            throw new SettingException("Namespace must start with com.ixdaria.obx.cxp.RdrObc");
        }
        if (id == null)
        {
            throw new SettingException("sID cannot be null");
        }
        if (version == null)
        {
            throw new SettingException("sVersion cannot be null");
        }
        if (hostname == null)
        {
            throw new SettingException("sHostname cannot be null");
        }
        if (port < 0)
        {
            throw new SettingException("lPort cannot be smaller than 0");
        }
        if (protocol == null)
        {
            throw new SettingException("sProtocol cannot be null");
        }
        if (licenseeName == null)
        {
            throw new SettingException("sLicenseeName cannot be null");
        }
        if (licenseKey == null)
        {
            throw new SettingException("sLicenseKey cannot be null");
        }
        if (licenseType < 0)
        {
            throw new SettingException("lLicenseType cannot be smaller than 0");
        }
    }

    /**
     * Returns null for an empty stream, for a body that yields no key of this class's name, or for
     * a first line that matches none of the three error replies. It throws the matching exception
     * for those replies, IOException for read failures, and InvalidParameterException for a null
     * stream.
     */
    public static RdrObc getNewInstance(InputStream is) throws FailedToGetHostException, FreeTrialDisabledException, NoSuchUserException, IOException
    {
        // Convert InputStream is into byte array
        byte[] baIs = readAllBytes(is);

        // Attempt to load the assume cxp key-value setting storage format.
        if (baIs != null)
        {
            // The whole body is buffered first so the same bytes can be read twice, once as a
            // setting and once as plain text.
            InputStream isSetting = new ByteArrayInputStream(baIs);
            try
            {
                Setting setting = new Setting();
                setting.read(isSetting);
                ArrayList<Key> alKeys = new ArrayList<Key>(setting.getKeys());
                Key key = null;
                for (int i = 0; i < alKeys.size(); i++)
                {
                    // The first key whose name equals this class's full name is returned. The cast
                    // relies on Setting.read having built that key as an RdrObc; a failed cast is
                    // swallowed by the catch below like any parse error.
                    key = (Key) alKeys.get(i);
                    if (debug) { printMsg("[RdrObc][getNewInstance(InputStream)] Key=" + key.getName()); }
                    if ("com.ixdaria.obx.cxp.RdrObc".equals(key.getName()))
                    {
                        return (RdrObc) key;
                    }
                }
            }
            catch (Throwable t)
            {
                // Any failure, including a body that is not in setting format, is swallowed here
                // so that control falls through to the plain-text check.
                if (debug) { t.printStackTrace(); }
            }
            finally
            {
                isSetting.close();
            }
        }
        else
        {
            if (debug) { printMsg("[RdrObc][getNewInstance(InputStream)] getByteArray(is) == null"); }
            return null;
        }

        // Attempt to interpret the plain text error reply.
        InputStream isPlainText = new ByteArrayInputStream(baIs);
        try
        {
            // Decoded with the platform default charset. Only the first line is compared, and it
            // must equal a reply string exactly, with no surrounding spaces.
            BufferedReader br = new BufferedReader(new InputStreamReader(isPlainText));
            String s = br.readLine();
            if (debug) { printMsg("[RdrObc][getNewInstance(InputStream)] " + s); }
            if ("<Reply><FAILED_TO_GET_HOST/></Reply>".equals(s))
            {
                throw new FailedToGetHostException();
            }
            else if ("<Reply><NO_SUCH_USER/></Reply>".equals(s))
            {
                throw new NoSuchUserException();
            }
            else if ("<Reply><DISABLED/></Reply>".equals(s))
            {
                throw new FreeTrialDisabledException();
            }
        }
        finally
        {
            isPlainText.close();
        }
        // Reached when the body parsed as a setting without a matching key, or when its first line
        // is none of the three error replies.
        return null;
    }

    private static byte[] readAllBytes(InputStream is) throws IOException
    {
        // A null stream is rejected with an unchecked exception rather than an IOException.
        if (is == null) { throw new InvalidParameterException("[RdrObc][getByteArray] Error: null InputStream"); }
        int iLen = 0;
        byte[] baBuffer = new byte[1024];
        byte[] baResult = null;
        // Each chunk allocates a new array of the combined length. For example, if reads return
        // 1024, 1024 and 452 bytes, the arrays built are 1024, 2048 and 2500 bytes long. An empty
        // stream leaves baResult null.
        while ((iLen = is.read(baBuffer)) != -1)
        {
            baResult = concatBytes(baResult, baBuffer, iLen);
        }
        return baResult;
    }

    private static byte[] concatBytes(byte[] baFirst, byte[] baSecond, int len)
    {
        // A null first array counts as length 0. Only the first len bytes of the second are used,
        // because the read buffer is reused and may hold old bytes past len. For example, (null,
        // buffer, 452) gives a new 452-byte array.
        int iFirstLen = baFirst == null ? 0 : baFirst.length;
        int iSecondLen = baSecond == null || len <= 0 ? 0 : len;

        // Returns null, not an empty array, when there is nothing to join.
        if ((iFirstLen + iSecondLen) == 0) { return null; }

        byte[] baResult = new byte[iFirstLen + iSecondLen];
        if (iFirstLen > 0)
        {
            System.arraycopy(baFirst, 0, baResult, 0, iFirstLen);
        }
        if (iSecondLen > 0)
        {
            System.arraycopy(baSecond, 0, baResult, iFirstLen, iSecondLen);
        }
        return baResult;
    }

    public static void printMsg(String msg)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(LogPrefix.getPrefix());
        // No separator is added between the prefix, the thread name and the message, so callers
        // start each message with a bracketed tag.
        sb.append(Thread.currentThread().getName());
        sb.append(msg);
        System.out.println(sb.toString());
    }
}
