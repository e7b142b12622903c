/*
 * Holds the server's file locations and three XML-backed settings objects (system, license key and
 * system user) as static state, and reads and writes them. Loading the class resolves the
 * configuration directory, hands option files from it with the JVM system properties to
 * SystemInfo.loadProperties, and registers the BouncyCastle security provider. Callers run read,
 * readLicenseXml and readSysUserXml to parse each file into its setting object, then change values
 * through the getters and nested classes. The matching write method persists them: it writes a
 * .tmp file, shifts numbered backups through rotateBackups, then renames the temp file over the
 * original.
 */
package com.ixdaria.rdr.core;

import com.ixdaria.afc.cxp.Setting;
import com.ixdaria.afc.cxp.SettingRuntimeException.ElementNotFoundExpt;
import com.ixdaria.ani.SystemInfo;
import com.ixdaria.obs.LogStorage;
import com.ixdaria.obs.NativeFileUtil;
import com.ixdaria.rdr.core.key.lic.LicenseKey;
import com.ixdaria.rdr.core.key.rdr.CheckDuplicatedUsersJob;
import com.ixdaria.rdr.core.key.rdr.Host;
import com.ixdaria.rdr.core.key.rdr.Language;
import com.ixdaria.rdr.core.key.rdr.Rdr;
import com.ixdaria.rdr.core.key.rdr.ReportSender;
import com.ixdaria.rdr.core.lic.License;
import com.ixdaria.rdr.core.role.SysUserParam;
import com.ixdaria.rdr.www.Resource;
import com.ixdaria.rdr.www.system.config.EditLicense;
import com.ixdaria.rdr.www.system.config.EditLicenseForm;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm;

import java.io.File;
import java.io.IOException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class InitFile
{
    // parameters
    public static final String catalinaBase = new File(System.getProperty("catalina.base")).getAbsolutePath();
    /**
     * Every base-relative location below is built from this normalized form rather than from
     * catalinaBase.
     */
    public static final String canonicalBase = NativeFileUtil.normalizePath(catalinaBase);
    public static final File rdrWebappDir = new File(canonicalBase, "webapps" + File.separator + "rdr");
    public static final File baseDir = new File(canonicalBase);
    /**
     * homeDir refers to the same File object as baseDir.
     */
    public static final File homeDir = baseDir;
    public static final String[] subDirNames =
    {
        "bin",
        "conf",
        "java",
        "temp",
        "tomcat",
        "webapps",
        "work"
    };
    private static final String confPathProperty = System.getProperty("tc.rdr.conf.path");
    /**
     * The tc.rdr.conf.path property wins when its directory exists or can be created, and the
     * check may create it during class loading. For example, a value of /srv/rdrconf that mkdirs
     * can create becomes confDir; an unset property gives baseDir/conf.
     */
    public static final File confDir = (confPathProperty != null && ((new File(confPathProperty)).exists() || (new File(confPathProperty)).mkdirs())) ? new File(confPathProperty) : new File(baseDir, "conf");
    /**
     * server.xml is always taken from baseDir/conf, even when confDir is redirected by
     * tc.rdr.conf.path.
     */
    public static final File serverXml = new File(new File(baseDir, "conf"), "server.xml");
    public static final File rdrXml = new File(confDir, "rdr.xml");
    /**
     * The write methods build their temp names by appending ".tmp" to the target path, which gives
     * the same paths as these constants.
     */
    public static final File rdrXmlTmp = new File(confDir, "rdr.xml.tmp");
    public static final File licenseXml = new File(confDir, "license.xml");
    public static final File licenseXmlTmp = new File(confDir, "license.xml.tmp");
    public static final File sysUserXml = new File(confDir, "sysUser.xml");
    public static final File sysUserXmlTmp = new File(confDir, "sysUser.xml.tmp");
    public static final File quotaFile = new File(confDir, "usage.xml");
    public static final File usageXmlTmp = new File(confDir, "usage.xml.tmp");
    public static final File licenseFile = new File(confDir, "old.dat");
    public static final File supportFile = new File(confDir, "support.dat");
    public static final File debugProps = new File(confDir, "debug.props");
    public static final File logsDir = new File(confDir, "logs");
    public static final File tempDir = new File(confDir, "temp");
    public static final File systemDir = new File(confDir, "system");

    /**
     * These three holders stay null until the matching read method or setter runs; the write
     * methods and getters depend on them.
     */
    private static SystemParam systemParam;
    private static LicenseKeyParam licenseKeyParam;
    private static SysUserParam sysUserParam;
    public static final File dupUserXml = new File(confDir, "dupUser.xml");

    /**
     * Captured once, when the class is first loaded.
     */
    public static final long startTime = System.currentTimeMillis();

    /**
     * This block follows the field initializers, so confDir is already set when loadOptions reads
     * from it.
     */
    static
    {
        loadOptions();

        // Security.insertProviderAt and addProvider do nothing and return -1 when a provider with
        // the same name is already installed, so removing it first makes the new instance land
        // where chosen.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) != null)
            Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);

        if (SystemInfo.IS_JVM_14)
        {
            // Provider positions are 1-based, so 2 ranks BouncyCastle directly after the most
            // preferred provider.
            Security.insertProviderAt(new BouncyCastleProvider(), 2);
        }
        else
        {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //  private
    //////////////////////////////////////////////////////////////////////////

    private static void loadOptions()
    {
        // System.getProperties returns the live JVM properties object rather than a snapshot, so
        // whatever loadProperties puts into it is visible to later System.getProperty calls.
        Properties prop = System.getProperties();

        // load afc options
        File file = new File(confDir, "afc.opt");
        // A missing option file is skipped without error.
        if (file.exists())
            SystemInfo.loadProperties(prop, file);
        else
        {
            file = (new File(confDir, "afc.opt"));
            if (file.exists())
                SystemInfo.loadProperties(prop, file);
        }

        // load rdr options
        file = new File(confDir, "rdr.opt");
        if (file.exists())
            SystemInfo.loadProperties(prop, file);
        else
        {
            file = (new File(confDir, "rdr.opt"));
            if (file.exists())
                SystemInfo.loadProperties(prop, file);

        }

    }

    //////////////////////////////////////////////////////////////////////////
    //  public
    //////////////////////////////////////////////////////////////////////////

    public static void read()
    throws IOException
    {
        // Replaces any earlier SystemParam; write relies on this having run, since it dereferences
        // systemParam.
        systemParam = new SystemParam(rdrXml);
    }

    public static void write()
    {
        // Serializing into a separate file first leaves rdr.xml untouched until the final rename.
        File rdrXmlUsed = new File(rdrXml.getPath() + ".tmp");
        LogStorage fs = Config.getLoggedFileSystem();
        // The parent directory is created only when rdr.xml itself is missing, as on a first
        // start.
        if (!fs.fileExists(rdrXml.getPath()))
        {
            String p = NativeFileUtil.getParentPath(rdrXml.getPath());
            if (p != null)
                fs.mkdirs(p);
        }
        systemParam.write(rdrXmlUsed);
        // Backups are shifted only after the temp file is fully written, so a failed serialization
        // does not disturb the existing numbered copies.
        rotateBackups(rdrXml);
        fs.renameFile(rdrXmlUsed.getPath(), rdrXml.getPath());
    }

    public static void readLicenseXml()
    throws IOException
    {
        // On first start a default license.xml is written, so the parse below always has a file to
        // read.
        if (!licenseXml.exists())
            writeLicenseXml();
        licenseKeyParam = new LicenseKeyParam(licenseXml);
    }

    public static void writeLicenseXml()
    {
        File tmpFile = new File(licenseXml.getPath() + ".tmp");
        LogStorage fs = Config.getLoggedFileSystem();
        if (!fs.fileExists(licenseXml.getPath()))
        {
            String p = NativeFileUtil.getParentPath(licenseXml.getPath());
            if (p != null)
                fs.mkdirs(p);
        }

        // With no settings loaded yet, an empty LicenseKeyParam supplies the default content for a
        // new file.
        if (licenseKeyParam == null)
            licenseKeyParam = new LicenseKeyParam();

        licenseKeyParam.write(tmpFile);
        rotateBackups(licenseXml);
        fs.renameFile(tmpFile.getPath(), licenseXml.getPath());
    }

    /**
     * Follows the same create-if-missing-then-parse order as readLicenseXml.
     */
    public static void readSysUserXml()
    throws IOException
    {
        if (!sysUserXml.exists())
            writeSysUserXml();
        sysUserParam = new SysUserParam(sysUserXml);
    }

    public static void writeSysUserXml()
    {
        File tmpFile = new File(sysUserXml.getPath() + ".tmp");
        LogStorage fs = Config.getLoggedFileSystem();
        if (!fs.fileExists(sysUserXml.getPath()))
        {
            String p = NativeFileUtil.getParentPath(sysUserXml.getPath());
            if (p != null)
                fs.mkdirs(p);
        }

        // A default SysUserParam is created when nothing was loaded, so writing works on first
        // start.
        if (sysUserParam == null)
            sysUserParam = new SysUserParam();

        sysUserParam.write(tmpFile);
        rotateBackups(sysUserXml);
        fs.renameFile(tmpFile.getPath(), sysUserXml.getPath());
    }

    /**
     * Shifts numbered copies upward from the highest index down, so no copy is overwritten before
     * it has moved. Tracing with rdr.xml.1 and rdr.xml.2 present: i=2 renames .2 to .3, i=1
     * renames .1 to .2, then the current file becomes .1. A copy at .10 moves to .11 after any
     * existing .11 is deleted.
     */
    private static void rotateBackups(File file)
    {
        int maxBackups = 10;
        LogStorage fs = Config.getLoggedFileSystem();
        String lastPath = file.getPath();
        for (int i = maxBackups; i >= 1; i--) {
            File f1 = new File(lastPath + "." + new Integer(i).toString());
            File f2 = new File(lastPath + "." + new Integer(i+1).toString());
            if (fs.fileExists(f1.getPath())) {
                if (fs.fileExists(f2.getPath()))
                    fs.deleteFile(f2.getPath());
                fs.renameFile(f1.getPath(), f2.getPath());
            }
        }
        // The current file becomes .1, which frees its name for the temp file that the caller
        // renames in next.
        fs.renameFile(file.getPath(), lastPath + ".1");
    }

    //////////////////////////////////////////////////////////////////////////
    //  getter & setter
    //////////////////////////////////////////////////////////////////////////

    public static SystemParam getSystemParam()
    {
        return systemParam;
    }

    public static void setSystemParam(SystemParam s)
    {
        systemParam = s;
    }

    public static LicenseKeyParam getLicenseKeyParam()
    {
        return licenseKeyParam;
    }

    public static void setLicenseKeyParam(LicenseKeyParam s)
    {
        licenseKeyParam = s;
    }

    public static SysUserParam getSysUserParam()
    {
        return sysUserParam;
    }

    public static void setSysUserParam(SysUserParam s)
    {
        sysUserParam = s;
    }

    //////////////////////////////////////////////////////////////////////////
    //  Internal Class
    //////////////////////////////////////////////////////////////////////////

    public static class SystemParam
    extends Setting
    {
        /**
         * The first root key of rdr.xml. Almost every accessor below reads or writes through it,
         * so it must be set before they run.
         */
        private Rdr rdr;
        private Collection shownLanguages;
        private String domainName;
        private String domainUser;
        private License parsedLicense;
        /**
         * Quotas start at zero and are filled from a parsed license by setUsedModuleQuota.
         */
        private long userQuota = 0;
        private long instanceQuota = 0;

        /**
         * Parses the file, takes its first key as the Rdr root, resolves the system home to an
         * absolute path and writes it back, then builds the list of shown languages.
         */
        public SystemParam(File file)
        throws IOException
        {
            super(file);
            // Only the first key is used; the loop breaks at once. With no keys, rdr stays null
            // and the calls below fail.
            List k = new ArrayList(getKeys());
            for (int i=0; i < k.size(); i++)
            {
                rdr = (Rdr)k.get(i);
                break;
            }
            String tmpStr = getSystemHome();
            // An empty value or the word "system" points to a "system" directory beside confDir.
            // For example, confDir /opt/x/conf gives /opt/x/system.
            if (tmpStr == null || "".equals(tmpStr))
                tmpStr = new File(confDir.getParentFile(), "system").getAbsolutePath();
            else
            {
                if ("system".equalsIgnoreCase(tmpStr))
                    tmpStr = new File(confDir.getParentFile(), "system").getAbsolutePath();
                else if (SystemInfo.IS_WINDOWS)
                {
                    // On Windows a path counts as absolute when it is a UNC path starting with two
                    // backslashes or has a drive letter followed by ':' at index 1. A value
                    // shorter than two characters counts as relative.
                    if (!(tmpStr.startsWith("\\\\") || (tmpStr.length() > 1 && tmpStr.charAt(1) == ':')))
                        tmpStr = new File(confDir.getParentFile(), tmpStr).getAbsolutePath();
                }
                else if (!(tmpStr.startsWith("/")))
                    tmpStr = new File(confDir.getParentFile(), tmpStr).getAbsolutePath();
            }

            tmpStr = NativeFileUtil.normalizePath(tmpStr);
            if (Constant.IS_WINDOWS && !tmpStr.startsWith("\\\\"))
            {
                try
                {
                    // Canonicalization is skipped for UNC paths. If it fails, the stack trace is
                    // printed and the normalized path is kept.
                    tmpStr = new File(tmpStr).getCanonicalPath();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            setSystemHome(tmpStr);
            // If getSubKey raises ElementNotFoundExpt here, it is not caught, and construction
            // fails.
            Language l = (Language)rdr.getSubKey("com.ixdaria.rdr.core.key.rdr.Language");
            List languageBeans = new ArrayList(l.getLanguages());
            shownLanguages = new ArrayList();
            String[] supportLangs = Resource.getSupportLanguages();
            // The outer loop runs over the supported languages, so shownLanguages follows their
            // order rather than the stored order. The inner break adds each supported language at
            // most once, and stored languages that are not supported are dropped.
            for (int i = 0; i < supportLangs.length; i++)
            {
                for (int j = 0; j < languageBeans.size(); j++)
                {
                    EditServerConfigForm.LanguageBean bean = (EditServerConfigForm.LanguageBean)languageBeans.get(j);
                    if (supportLangs[i].equals(bean.getValue()) && bean.getShown())
                    {
                        shownLanguages.add(supportLangs[i]);
                        break;
                    }
                }
            }
        }

        //-- getter & setter --

        public String getLoginName()
        {
            return rdr.getLoginName();
        }

        public void setLoginName(String s)
        {
            rdr.setLoginName(s);
        }

        public String getPassword()
        {
            return rdr.getPassword();
        }

        public void setPassword(String s)
        {
            rdr.setPassword(s);
        }

        public boolean getHashedPassword()
        {
            return rdr.getHasedPassword();
        }

        public void setHashedPassword(boolean b)
        {
            rdr.setHasedPassword(b);
        }
        
        public String getSystemHome()
        {
            return rdr.getSystemHome();
        }

        public void setSystemHome(String s)
        {
            rdr.setSystemHome(s);
        }

        public String getHostName()
        {
            return rdr.getHostName();
        }

        public void setHostName(String s)
        {
            rdr.setHostName(s);
        }

        /**
         * Domain name and user are kept in this object, not in the rdr key.
         */
        public String getDomainName()
        {
            return domainName;
        }

        public void setDomainName(String s)
        {
            domainName = s;
        }

        public String getDomainUser()
        {
            return domainUser;
        }

        public void setDomainUser(String s)
        {
            domainUser = s;
        }

        /**
         * A missing SmtpServer element yields a fresh empty list instead of an exception.
         */
        public Collection getSmtpServers()
        {
            try {
                return rdr.getSubKeys("com.ixdaria.rdr.core.key.rdr.SmtpServer");
            } catch (ElementNotFoundExpt e) {
                return new ArrayList();
            }
        }

        /**
         * Replaces all stored SMTP servers with the given ones; an empty collection clears them.
         * Elements that are not SmtpServerBean are skipped, and they do not consume an ID number.
         */
        public void setSmtpServers(Collection c)
        {
             if (getSmtpServers().size() > 0)
                 rdr.removeSubKeys("com.ixdaria.rdr.core.key.rdr.SmtpServer");
            int i = 1;
            Iterator it = c.iterator();
            while(it.hasNext())
            {
                Object o = it.next();
                if (!(o instanceof EditServerConfigForm.SmtpServerBean))
                    continue;

                EditServerConfigForm.SmtpServerBean bean = (EditServerConfigForm.SmtpServerBean)o;
                // IDs count up from 1000001, so the first three beans get SmtpServer-1000001,
                // SmtpServer-1000002 and SmtpServer-1000003.
                com.ixdaria.rdr.core.key.rdr.SmtpServer smtpServer =
                    new com.ixdaria.rdr.core.key.rdr.SmtpServer(
                            "SmtpServer-" + Long.toString(1000000 + i),
                            bean.getHostName(),
                            bean.getLoginName(),
                            bean.getPassword(),
                            false);
                rdr.addSubKey(smtpServer);
                i++;
            }
        }

        public ReportSender getReportSender()
        {
            return (ReportSender)rdr.getSubKey("com.ixdaria.rdr.core.key.rdr.ReportSender");
        }

        public void setReportSender(EditServerConfigForm.ReportSenderBean bean)
        {
            // Exactly one ReportSender is kept; its ID is always ReportSender-1000001.
            rdr.removeSubKeys("com.ixdaria.rdr.core.key.rdr.ReportSender");
            ReportSender sender =
                new ReportSender(
                        "ReportSender-" + Long.toString(1000000 + 1),
                        bean.getContactName(),
                        bean.getEmail());
            rdr.addSubKey(sender);
        }

        public Collection getAdminContacts()
        {
            try {
                return rdr.getSubKeys("com.ixdaria.rdr.core.key.rdr.AdminContact");
            } catch (ElementNotFoundExpt e) {
                return new ArrayList();
            }
        }

        /**
         * Same replace-all scheme as setSmtpServers, with IDs AdminContact-1000001 and up.
         */
        public void setAdminContacts(Collection c)
        {
            if (getAdminContacts().size() > 0)
                rdr.removeSubKeys("com.ixdaria.rdr.core.key.rdr.AdminContact");
            int i = 1;
            Iterator it = c.iterator();
            while(it.hasNext())
            {
                Object o = it.next();
                if (!(o instanceof EditServerConfigForm.AdminContactBean))
                    continue;

                EditServerConfigForm.AdminContactBean bean = (EditServerConfigForm.AdminContactBean)o;
                com.ixdaria.rdr.core.key.rdr.AdminContact admin =
                    new com.ixdaria.rdr.core.key.rdr.AdminContact(
                            "AdminContact-" + Long.toString(1000000 + i),
                            bean.getContactName(),
                            bean.getEmail());
                rdr.addSubKey(admin);
                i++;
            }
        }

        public Collection getHosts()
        {
            try {
                return rdr.getSubKeys("com.ixdaria.rdr.core.key.rdr.Host");
            } catch (ElementNotFoundExpt e) {
                return new ArrayList();
            }
        }

        /**
         * Same replace-all scheme, with IDs Host-1000001 and up. A port that Long.parseLong cannot
         * parse throws NumberFormatException after the old hosts were removed, leaving only the
         * hosts added before it.
         */
        public void setHosts(Collection c)
        {
            if (getHosts().size() > 0)
                rdr.removeSubKeys("com.ixdaria.rdr.core.key.rdr.Host");
            int i = 1;
            Iterator it = c.iterator();
            while(it.hasNext())
            {
                Object o = it.next();
                if (!(o instanceof EditServerConfigForm.HostBean))
                    continue;

                EditServerConfigForm.HostBean bean = (EditServerConfigForm.HostBean)o;
                com.ixdaria.rdr.core.key.rdr.Host host =
                    new com.ixdaria.rdr.core.key.rdr.Host(
                            "Host-" + Long.toString(1000000 + i),
                            bean.getLoginName(),
                            bean.getPassword(),
                            false,
                            bean.getProtocol(),
                            bean.getHostName(),
                            Long.parseLong(bean.getPort()),
                            bean.getStatus());
                rdr.addSubKey(host);
                i++;
            }
        }

        /**
         * Removes only the first host whose ID equals theID; no match leaves the hosts unchanged,
         * and a null theID throws.
         */
        public void removeHost(String theID)
        {
            ArrayList subkeys = (ArrayList)getHosts();
            for (int i=0;i<subkeys.size();i++)
            {
                Host h = (Host)subkeys.get(i);
                if (theID.equals(h.getID()))
                {
                    rdr.removeSubKey(h);
                    break;
                }
            }
        }

        public boolean isLicUnitSync()
        {
            return rdr.isLicUnitSync();
        }

        public void setLicUnitSync(boolean licUnitSync)
        {
            rdr.setLicUnitSync(licUnitSync);
        }

        public long getLicUnitSyncTime()
        {
            return rdr.getLicUnitSyncTime();
        }

        public void setLicUnitSyncTime(long licUnitSyncTime)
        {
            rdr.setLicUnitSyncTime(licUnitSyncTime);
        }

        /**
         * True when at least one supported language is marked shown.
         */
        public boolean isShowLanguage()
        {
            return shownLanguages.size() > 0;
        }

        public final Collection getShownLanguages()
        {
            // Returns the live list, so callers' changes alter this object's state directly.
            return shownLanguages;
        }

        /**
         * Rebuilds both views: shownLanguages and the stored Language entries. Every supported
         * language gets an entry, with its shown flag set when some element of c has a matching
         * toString, so elements of c that are not supported are ignored.
         */
        public void setShownLanguages(Collection c)
        {
            shownLanguages.clear();
            Language l = null;
            boolean is_new_language_subkey = false;
            try
            {
                l = (Language)rdr.getSubKey("com.ixdaria.rdr.core.key.rdr.Language");
                // An existing Language subkey is reused and emptied rather than replaced.
                l.getLanguages().clear();
            }
            catch (ElementNotFoundExpt e)
            {
                // When the subkey is missing, a new one with ID Language-1000001 is built and
                // attached only after it has been filled below.
                l = new Language(
                        "Language-" + Long.toString(1000000 + 1),
                        new ArrayList());
                is_new_language_subkey = true;
            }

            String[] supportLangs = Resource.getSupportLanguages();
            for (int i = 0; i < supportLangs.length; i++)
            {
                String lang = supportLangs[i];
                boolean lang_shown = false;
                Iterator it = c.iterator();
                while (it.hasNext())
                {
                    Object o = it.next();
                    if (lang.equals(o.toString()))
                    {
                        shownLanguages.add(lang);
                        lang_shown = true;
                        break;
                    }
                }
                l.getLanguages().add(
                        new EditServerConfigForm.LanguageBean(
                                Resource.getLanguagePropertyName(lang),
                                lang,
                                lang_shown,
                                EditLicense.isLicenseEnabledLang(lang)));
            }
            if (is_new_language_subkey)
                rdr.addSubKey(l);
        }

        public com.ixdaria.rdr.core.key.rdr.License getLicense()
        {
            return (com.ixdaria.rdr.core.key.rdr.License)rdr.getSubKey("com.ixdaria.rdr.core.key.rdr.License");
        }

        /**
         * Replaces the stored License subkey; it always gets ID License-1000001.
         */
        public void setLicense(EditLicenseForm form)
        {
            rdr.removeSubKey("com.ixdaria.rdr.core.key.rdr.License");
            com.ixdaria.rdr.core.key.rdr.License license = new com.ixdaria.rdr.core.key.rdr.License(
                    "License-" + Long.toString(1000000 + 1),
                    form.getLicenseeName(),
                    form.getLicenseKey(),
                    form.getEmail(),
                    form.getCompany(),
                    form.getName(),
                    form.getPhone());
            rdr.addSubKey(license);
        }

        public License getParsedLicense()
        {
            return parsedLicense;
        }

        public void setParsedLicense(License license)
        {
            parsedLicense = license;
        }

        public void setUsedModuleQuota(long userQuota, long instanceQuota)
        {
            this.userQuota = userQuota;
            this.instanceQuota = instanceQuota;
        }

        /**
         * Parses the stored licensee name and key on first use and caches the result, setting both
         * quotas from it. If License.getInstance throws, parsedLicense stays null, so the next
         * call tries again.
         */
        public License getLicenseInstance()
            throws License.Expt
        {
            if (parsedLicense == null)
            {
                parsedLicense = License.getInstance(getLicense().getLicenseeName(), getLicense().getLicenseKey());
                setUsedModuleQuota(parsedLicense.getUserQuota(), parsedLicense.getInstanceQuota());
            }
            return parsedLicense;
        }

        /**
         * A null license throws here when its quotas are read.
         */
        public void setLicense(License license)
        {
            parsedLicense = license;
            setUsedModuleQuota(parsedLicense.getUserQuota(), parsedLicense.getInstanceQuota());
        }

        /**
         * Changes only the stored name and key. An already cached parsedLicense is not reset, so
         * getLicenseInstance keeps returning it.
         */
        public void setLicense(
            String licName,
            String licKey)
        {
            getLicense().setLicenseeName(licName);
            getLicense().setLicenseKey(licKey);
        }

        public void setEvalLicense(
            String licName,
            String licKey)
            throws License.Expt
        {
            // Parsing happens first, so when it throws, the stored name and key stay unchanged.
            parsedLicense = License.getInstance(licName, licKey);
            getLicense().setLicenseeName(licName);
            getLicense().setLicenseKey(licKey);
            setUsedModuleQuota(parsedLicense.getUserQuota(), parsedLicense.getInstanceQuota());
        }

        public long getUserQuota()
        {
            return userQuota;
        }

        public void setUserQuota(long userQuota)
        {
            this.userQuota = userQuota;
        }

        public long getInstanceQuota()
        {
            return instanceQuota;
        }

        public void setInstanceQuota(long instanceQuota)
        {
            this.instanceQuota = instanceQuota;
        }

        /**
         * When the job subkey is missing, a default job is created, attached to rdr and returned,
         * so later calls find it.
         */
        public CheckDuplicatedUsersJob getCheckDuplicatedUsersJob()
        {
            try {
                return (CheckDuplicatedUsersJob)rdr.getSubKey("com.ixdaria.rdr.core.key.rdr.CheckDuplicatedUsersJob");
            } catch (ElementNotFoundExpt e) {
                CheckDuplicatedUsersJob task = new CheckDuplicatedUsersJob();
                rdr.addSubKey(task);
                return task;
            }
        }

        public void setCheckDuplicatedUsersJob(EditServerConfigForm.JobBean bean)
        {
            rdr.removeSubKeys("com.ixdaria.rdr.core.key.rdr.CheckDuplicatedUsersJob");
            // The job ID is always Job-1000000. Hour and minute must parse as longs; a failure
            // throws after the old job has been removed.
            CheckDuplicatedUsersJob task = new CheckDuplicatedUsersJob(
                    "Job-" + Long.toString(1000000),
                    bean.getStatus(),
                    Long.parseLong(bean.getHour()),
                    Long.parseLong(bean.getMinute()));
            rdr.addSubKey(task);
        }
    }

    public static class LicenseKeyParam
    extends Setting
    {
        private LicenseKey licenseKey;

        /**
         * Both fields are static, so the stopped state and message are shared by all instances;
         * setErrMsg and getErrMsg act on that shared value too.
         */
        private static boolean stopped = false;
        private static String errMsg = "";

        /**
         * Builds the default content written to a new license.xml: one LicenseKey with ID
         * LicenseKey-1000001 and empty values.
         */
        public LicenseKeyParam()
        {
            licenseKey = new LicenseKey(
                "LicenseKey-" + Long.toString(1000001),
                "",
                "",
                "",
                "");
            addRootKey(licenseKey);
        }

        public LicenseKeyParam(File file)
        throws IOException
        {
            super(file);
            // As in SystemParam, only the first root key is taken, and it must be a LicenseKey.
            List k = new ArrayList(getKeys());
            for (int i=0; i < k.size(); i++)
            {
                licenseKey = (LicenseKey)k.get(i);
                break;
            }
        }

        // getter setters

        public String getLicenseeName()
        {
            return licenseKey.getLicenseeName();
        }

        public void setLicenseeName(String s)
        {
            licenseKey.setLicenseeName(s);
        }

        public String getProductKey()
        {
            return licenseKey.getProductKey();
        }

        public void setProductKey(String s)
        {
            licenseKey.setProductKey(s);
        }

        public String getLicenseKey()
        {
            return licenseKey.getLicenseKey();
        }

        public void setLicenseKey(String s)
        {
            licenseKey.setLicenseKey(s);
        }

        public String getRandomKey()
        {
            return licenseKey.getRandomKey();
        }

        public void setRandomKey(String s)
        {
            licenseKey.setRandomKey(s);
        }

        public String getErrMsg()
        {
            return errMsg;
        }

        public void setErrMsg(String s)
        {
            errMsg = s;
        }

        /**
         * stopRDR and startRDR switch the shared flag and message that isRDRStopped and
         * getLicError report.
         */
        public static void stopRDR(String msg)
        {
            stopped = true;
            errMsg = msg;
        }

        public boolean isRDRStopped()
        {
            return stopped;
        }

        public static void startRDR()
        {
            stopped = false;
            errMsg = "";
        }

        public static String getLicError()
        {
            return errMsg;
        }
        
        public void setLicense(License license, String prodKey, String licpkey)
        {
            getSystemParam().setParsedLicense(license);
            // The licensee name comes from the static License.getLicenseeName, not from the
            // license argument.
            setLicenseeName(License.getLicenseeName());
            setProductKey(prodKey);
            setLicenseKey(licpkey);
        }

        public void setLicense(
            String licName,
            String prodKey,
            String licKey,
            String randomKey)
            throws License.Expt
        {
            setLicense(licName, prodKey, licKey, false, randomKey);
        }   

        public void setLicense(
            String licName,
            String prodKey,
            String licKey,
            boolean newLicense,
            String randomKey)
            throws License.Expt
        {
            // Remembers whether this call is the one that switched the sync flag on, so that only
            // that call records the sync time below.
            boolean newLicUnitSyncSession = false;
            if (!(Config.getSystemParam().isLicUnitSync()))
            {
                Config.getSystemParam().setLicUnitSync(true);
                newLicUnitSyncSession = true;
            }

            // The parsed license goes into the outer class's SystemParam, and the static licensee
            // name it leaves is what gets stored next.
            License parsedLicense = License.getInstance(licName, prodKey, licKey, newLicense, randomKey);
            getSystemParam().setParsedLicense(parsedLicense);
            setLicenseeName(License.getLicenseeName());
            setProductKey(prodKey);
            setLicenseKey(licKey);
            setRandomKey(randomKey);

            // The sync time is taken from the license just parsed.
            if (newLicUnitSyncSession)
                Config.getSystemParam().setLicUnitSyncTime(parsedLicense.getALSCurrentTime());
        }        

        public void setNewLicenseKey(
            String licKey)
        {
            setLicenseKey(licKey);
        }
        
    }

    public static class JobParam extends Setting
    {
        /**
         * Starts empty, so a JobParam built without a file reports no jobs.
         */
        private Collection jobs = new ArrayList(5);

        public JobParam()
        {
            super();
        }

        public JobParam(File file)
        throws IOException
        {
            super(file);
            // Replaces the empty default with the collection returned by getKeys.
            jobs = getKeys();
        }

        // getter setters

        public Collection getJob()
        {
            return jobs;
        }

        public void setJob(Collection c)
        {
            jobs = c;
            // Clears the existing root keys before re-adding, so the stored keys match the given
            // collection.
            getKeys().clear();
            Iterator it = jobs.iterator();
            while(it.hasNext())
            {
                // Each element must be a CheckDuplicatedUsersJob; any other type fails the cast
                // and throws ClassCastException.
                addRootKey((CheckDuplicatedUsersJob)(it.next()));
            }
        }
    }
}
