package com.ixdaria.rdr.core;

import com.ixdaria.obs.ConcurrencyManager;
import com.ixdaria.obs.DebugFlags;
import com.ixdaria.obs.Debuggable;
import com.ixdaria.obs.IdleMonitor;
import com.ixdaria.obs.LfsException;
import com.ixdaria.obs.LogStorage;
import com.ixdaria.obs.NetworkInfo;
import com.ixdaria.obs.StringUtil;
import com.ixdaria.obs.ThreadRegistry;
import com.ixdaria.rdr.core.conn.ConnectionManager;
import com.ixdaria.rdr.core.dbs.DbsManager;
import com.ixdaria.rdr.core.job.DailyLicenseUpdate;
import com.ixdaria.rdr.core.job.InstanceCheck;
import com.ixdaria.rdr.core.job.JobManager;
import com.ixdaria.rdr.core.job.LicenseCheck;
import com.ixdaria.rdr.core.lic.LicConstant;
import com.ixdaria.rdr.core.lic.License;
import com.ixdaria.rdr.core.log.Logger;
import com.sun.security.auth.module.NTSystem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class is responsible for configuring/initializing the package attributes.
 */
public class Config extends InitFile implements Debuggable
{
    /**
     * The logged file system configuration file.
     */
    public static final File LFS_CONFIG_FILE = new File ( confDir,
        "lfsConfig.xml" );

    /**
     * The temporary logged file system configuration file.
     */
    public static final File LFS_CONFIG_TMP_FILE = new File ( confDir,
        "lfsConfig.xml.tmp" );

    private static String systemSession = "-1";
    private static ThreadRegistry obsThreads;

    /**
     * The database manager.
     */
    private static DbsManager dbsMgr;

    /**
     * The package log writer.
     */
    private static Logger logger;
    
    /**
     * The logged file system implementation.
     */
    private static LogStorage loggedFileSystem;

    /**
     * The job manager.
     */
    private static JobManager jobMgr;

    // The connection manager.
    private static ConnectionManager connectionManager;

    /**
     * The concurrency manager used for thread control in RDR IO operation.
     */
    private static ConcurrencyManager concurrencyManager;

    /**
     * Initializes the logged file system, the license and the managers, and
     * starts them.
     */
    public static void init (Logger logger) throws License.Expt, IOException
    {
        // Set the package log writer.
        setLogger (logger);

        // Settings must be loaded before anything else, because the system home, license and user
        // data all come from them.
        read();

        // The log storage status directory sits under the system home, so it depends on read()
        // having run first.
        File status = new File(getSystemDir(), "logfiles");
        try
        {
            // A missing or unreadable LFS configuration file makes this throw; the catch below
            // recovers from that.
            loggedFileSystem = LogStorage.create (LFS_CONFIG_FILE, status);
        }
        catch ( Exception e )
        {
            // Write a default configuration file and try again
            Writer w = new FileWriter ( LFS_CONFIG_FILE );
            // The default file starts with empty log and archive directories, sequence counters at
            // 1 (sync-log-seq at -1), and every flag set to N, so storage can be created from a
            // known state.
            try
            {
                w.write ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                          "<lfs log-dir=\"\" archive-dir=\"\" log-seq=\"1\" log-file-seq=\"1\" sync-log-file-seq=\"1\" sync-log-seq=\"-1\"" +
                          " clean-shutdown=\"N\" syncing=\"N\" logging=\"N\"/>" );
            }
            finally
            {
                if ( w != null )
                {
                    w.close ();
                }
            }

            // This is the only retry; a second failure leaves init and goes to the caller.
            loggedFileSystem = LogStorage.create (LFS_CONFIG_FILE, status);
        }

        // The license XML must be read before parseLicense, which builds the license object from
        // these values.
        readLicenseXml();

        parseLicense();

        // Read user info from xml file.
        readSysUserXml();

        // Create instances
        dbsMgr = new DbsManager ();
        // The thread registry must exist before stop() runs, because stop() interrupts every
        // thread registered here.
        obsThreads = new ThreadRegistry ();
        jobMgr = new JobManager ();
        connectionManager = new ConnectionManager ();
        // The thread limit comes from the debug flags and defaults to 10.
        concurrencyManager = new ConcurrencyManager ( "CM-Thread",
                                                      getMaxConcurrentThreads() );

        // A domain lookup failure must not stop startup, so any Throwable is only printed.
        try
        {
            initDomainName(); //initialize the domain name
            loadOptions(); // initialize the domain user
        }
        catch ( Throwable t )
        {
            t.printStackTrace();
        }

        // Managers start even when RDR is already stopped by license; only the license update
        // below is skipped.
        start();

                        
        // If rdr is stopped, system will not do any jobs
        if ( getLicenseKeyParam().isRDRStopped() )
        {
            return;
        }
        
        // The license server time is read once and compared with the stored sync time; a sync time
        // of 0 or less counts as never synchronized.
        long l = getSystemParam().getLicenseInstance().getALSCurrentTime();
        // going to check if unit is synchronized
        if ( getSystemParam().isLicUnitSync() &&
             getSystemParam().getLicUnitSyncTime() > 0 &&
             l >= getSystemParam().getLicUnitSyncTime() ) 
        {
            // will proceed to run instance check
            new InstanceCheck(true).execute();
        }
        else // if system is not synchronized, will check and attempt to update license                    
        {
            // Save a copy of original license key to compare with the
            // new one after updating.
            String savedLicKey = getLicenseKeyParam().getLicenseKey();
            // Both keys are saved before the update so the result can be checked for a change.
            String savedRandomKey = getLicenseKeyParam().getRandomKey();
            
            // Attempt to update the existing license.
            DailyLicenseUpdate dailyLicenseUpdate = new DailyLicenseUpdate();
            // This may replace the license and random keys in the key parameters.
            dailyLicenseUpdate.updateLicense(true);
            
            // If either the license key or the random key is unchanged,
            // no need to proceed -> stop RDR
            if ( savedLicKey.equals(getLicenseKeyParam().getLicenseKey())
                  || savedRandomKey.equals(getLicenseKeyParam().getRandomKey()) )
            {
                // RDR stops if either key is unchanged, so the update counts as successful only
                // when both keys differ from the saved ones.
                String logMsg = LicConstant.RDR_STOPPED_MSG; 
                
                getLicenseKeyParam().stopRDR(logMsg);              
                
                // Additionally, send an email alert
                String subject = LicConstant.LIC_EMAIL_SUBJECT;
                String body = LicConstant.LIC_EMAIL_SUBJECT + LicConstant.LIC_EMAIL_BODY + LicConstant.LIC_EMAIL_FOOTER;
                // The alert body is the subject followed by the message body and the footer.
                LicenseCheck.LicEmailAlert(subject, body);

                // Sync state is not written here, so the next startup tries the update again.
                return;
            }
            else // both keys were updated
            {
                // new key updates
                getSystemParam().setLicUnitSync( true );
                // Recording the server time as the sync time makes later startups take the
                // instance-check path once that time is reached.
                getSystemParam().setLicUnitSyncTime( getSystemParam().getLicenseInstance().getALSCurrentTime() );
                write();                
            }
        }
    }

    /**
     * Starts the database manager and the job manager.
     */
    public static void start () throws IOException
    {
        // The database manager starts before the job manager, and stop() shuts them down in the
        // same order.
        dbsMgr.start ();
        jobMgr.start ();
        // Logged storage stays disabled here; the configuration is reloaded from disk after the
        // managers start.
        loggedFileSystem.setEnabled ( false );
        loggedFileSystem.getConfig().load();

        InitFile.SystemParam pSysParam1 = getSystemParam();

        // Hash the password if necessary, and set hashedPassword as true
        if ( pSysParam1.getHashedPassword() == false )
        {
            // This runs only while the hashed flag is false, and the flag is saved together with
            // the new hash so a stored hash is never hashed again.
            String sPassword = StringUtil.hashPassword( pSysParam1.getPassword() );
            pSysParam1.setPassword( sPassword );
            pSysParam1.setHashedPassword( true );
            write();
        }
    }

    /**
     * Interrupts the OBS threads, stops the database manager, the job manager
     * and the logged file system.
     */
    public static void stop ()
    {
        try
        {
            long timeout = 7000;
            // 7000 ms split into 14 polls gives 500 ms per sleep, so the wait is capped at about 7
            // seconds.
            int intervalMillis = ( ( int ) timeout ) / 14;

            logger.log2Context( "[Config.stop] Interrupting all OBS threads ...." );

            obsThreads.interruptAll();
            int ctr = 0;
            // The loop stops early once no registered threads remain; threads still alive after 14
            // polls are left running.
            while ( ctr < 14 && obsThreads.getThreadCount() > 0 )
            {
                ctr++;
                new IdleMonitor().sleep( intervalMillis );
            }
        }
        catch ( Exception e )
        {
            logger.log2Context( "[Config.stop] Failed to interrupt all OBS " +
                "threads", e );
        }
        finally
        {
            logger.log2Context( "[Config.stop] Interrupted all OBS threads " );
        }
        
        try
        {
            logger.log2Context( "[Config.stop] Stopping dbs manager ...." );
            // Each component is stopped in its own try block, so one failure does not prevent the
            // rest from stopping.
            dbsMgr.stop();
        }
        catch ( Exception e )
        {
            logger.log2Context( "[Config.stop] Failed to stop dbs manager", e );
        }
        finally
        {
            logger.log2Context( "[Config.stop] Stopped dbs manager" );
        }
        
        try
        {
            logger.log2Context( "[Config.stop] Stopping job manager ...." );
            jobMgr.stop();
        }
        catch ( Exception e )
        {
            logger.log2Context( "[Config.stop] Failed to stop job manager", e );
        }
        finally
        {
            logger.log2Context( "[Config.stop] Stopped job manager" );
        }
        
        try
        {
            logger.log2Context( "[Config.stop] Stopping LFS ...." );
            loggedFileSystem.sync();
        }
        catch ( Exception e )
        {
            logger.log2Context( "[Config.stop] Failed to stop LFS", e );
            e.printStackTrace();
        }
        finally
        {
            logger.log2Context( "[Config.stop] Stopped LFS" );
        }
    }

    /**
     * Parse the license object with the license key.
     */
    public static void parseLicense ()
    {
        // The licensee name from the key parameters takes precedence; the one in the current
        // license is used only when that name is null or empty.
        String sClientId = "";

        if ( getLicenseKeyParam().getLicenseeName() != null &&
             getLicenseKeyParam().getLicenseeName().length() > 0 )
        {
            sClientId = getLicenseKeyParam().getLicenseeName();
        }
        else
        {
            sClientId = getSystemParam().getLicense().getLicenseeName();
        }

        String sClientKey = getSystemParam().getLicense().getLicenseKey();
        String sLicensekey = getLicenseKeyParam().getLicenseKey();
        License licObject = null;

        try
        {
            // An empty license key means no new key is being applied, so only the client identity
            // and key are parsed.
            if ( !"".equals(sLicensekey) )
            {
                // If updating new license key, parse client key together
                licObject = License.getInstance ( sClientId, sClientKey, sLicensekey );
            }
            else 
            {
                licObject = License.getInstance ( sClientId, sClientKey );
            }
        }
        catch ( License.Expt e )
        {
            e.printStackTrace ();
            System.out.println ( e.getMessage () );
        }

        // If parsing fails, the previous license object is kept.
        if ( licObject != null )
        {
            getSystemParam().setLicense ( licObject );
        }

        try
        {
            // The license XML is written even when parsing failed, and write errors are only
            // printed.
            writeLicenseXml ();
        }
        catch ( Exception e )
        {
            e.printStackTrace ();
        }
    }

    /**
     * Returns the database manager.
     */
    public static DbsManager getDbsMgr ()
    {
        return dbsMgr;
    }

    public static LogStorage getLoggedFileSystem ()
    {
        return loggedFileSystem;
    }

    /**
     * Returns the package log writer.
     */
    public static Logger getLogger ()
    {
        return logger;
    }

    /**
     * Sets the package log writer.
     *
     * @param aLogger The package log writer to set.
     */
    public static void setLogger ( Logger aLogger )
    {
        logger = aLogger;
    }

    /**
     * Returns the connection manager.
     *
     * @return  The connection manager.
     */
    public static ConnectionManager getConnectionManager ()
    {
        return connectionManager;
    }

    /**
     * Sets the connection manager.
     *
     * @param aConnectionManager The connection manager.
     */
    public static void setConnectionManager ( ConnectionManager aConnectionManager )
    {
        connectionManager = aConnectionManager;
    }

    /**
     * Returns the session indentifier of the system.
     *
     * @return  The session indentifier.
     */
    public static String getSystemSession ()
    {
        return systemSession;
    }

    /**
     * Sets the system session.
     *
     * @param aSession  The system session.
     */
    public static void setSystemSession ( String aSession )
    {
        systemSession = aSession;
    }

    /**
     * Pause IO operations
     */
    public static void pauseIO () throws LfsException
    {
        // This pauses IO through the logged storage; resumeIO reverses it.
        loggedFileSystem.pause ();
    }

    /**
     * Resume IO operations
     */
    public static void resumeIO ()
    {
        loggedFileSystem.resume ();
    }

    /**
     * Returns the system directory. This is the directory where the log files
     * are stored.
     *
     * @return  The system directory.
     */
    public static File getSystemDir ()
    {
        // The path comes straight from settings, so read() must have run first.
        String home = getSystemParam().getSystemHome();
        return new File ( home );
    }

    /**
     * Sets the domain user from the NT system.
     */
    private static void loadOptions ()
    {
        // NTSystem is only created on a 32 bit Windows JVM; everywhere else the domain user is
        // left unchanged.
        if ( NetworkInfo.IS_WINDOWS && !NetworkInfo.IS_64BIT_JVM )
        {
            // NTSystem is only used on a 32 bit JVM.
            NTSystem ntSystem = new NTSystem();
            getSystemParam().setDomainUser( ntSystem.getName() );
        }
    }

    /**
     * Tries the NT domain, then domain + ".com", then domain + ".com.local", and stores the first
     * name that resolves. For example, "CORP" may end up as "CORP.com".
     */
    private static void initDomainName()
    {
        if ( NetworkInfo.IS_WINDOWS && !NetworkInfo.IS_64BIT_JVM )
        {
            // NTSystem is only used on a 32 bit JVM.
            NTSystem ntSystem = new NTSystem();
            String domain = ntSystem.getDomain();

            // A null or empty domain leaves the domain name unset.
            if ( domain != null && !"".equals( domain ) )
            {
                try
                {
                    InetAddress.getByName(domain);
                    getSystemParam().setDomainName(domain);
                }
                catch ( UnknownHostException e1 )
                {
                    try
                    {
                        InetAddress.getByName( domain + ".com" );
                        getSystemParam().setDomainName( domain + ".com" );
                    }
                    catch ( UnknownHostException e2 )
                    {
                        try
                        {
                            InetAddress.getByName( domain + ".com.local");
                            getSystemParam().setDomainName( domain + ".com.local");
                        }
                        catch ( UnknownHostException e3 )
                        {
                            // fail to find a proper domain address
                        }
                    }
                }
                catch (Exception e)
                {
                    // leave the domain name unset
                }
            }
        }
    }

    /**
     * Returns the job manager.
     */
    public static JobManager getJobMgr ()
    {
        return jobMgr;
    }

    /**
     * Gets the concurrency manager.
     *
     * @return The concurrency manager used for thread control in RDR IO
     *         operation.
     */
    public static ConcurrencyManager getConcurrencyManager ()
    {
        return concurrencyManager;
    }

    /**
     * Sets the concurrency manager.
     *
     * @param manager
     *            The concurrency manager used for thread control in RDR IO
     *            operation.
     */
    public static void setConcurrencyManager (ConcurrencyManager manager)
    {
        concurrencyManager = manager;
    }

    /**
     * Gets the maximum concurrent thread count.
     *
     * @return The maximum concurrent thread count.
     */
    private static int getMaxConcurrentThreads ()
    {
        // Only a positive number replaces the default of 10; zero and negative values are ignored.
        int maxConcurThread = 10;
        try
        {
            if ( Integer.parseInt( DebugFlags.concurMgrMaxThread ) > 0 )
            {
                maxConcurThread = Integer.parseInt ( DebugFlags.concurMgrMaxThread );
            }
        }
        catch ( Exception e )
        {
            // A flag that is not numeric is logged and the default of 10 is used.
            String msg = "[Config.getMaxConcurrentThread] The format of " +
                         DebugFlags.concurMgrMaxThread + " is invalid. " +
                         "Please enter a numeric value. ";
            getLogger ().logSystemError ( msg, e );
        }

        return maxConcurThread;
    }
}
