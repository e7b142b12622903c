/*
 * Reads debug switches from JVM system properties into constants once, when the class is first
 * loaded. A flag is on only when its property equals "true", ignoring case. A missing property or
 * any other value leaves it off, and later changes to the properties are not seen.
 */
package com.ixdaria.obs;

public class DebugFlags
{
  public static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.rdr.debug"));

  public static final boolean jobDebug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.rdr.core.job.debug"));

  public static final boolean oldLicDebug = "true".equalsIgnoreCase(System.getProperty("internal.oldlic.debug"));
  
  public static final boolean licErrDebug = "true".equalsIgnoreCase(System.getProperty("internal.licErr.debug"));

  /**
   * These three job checks also turn on whenever the general job debug flag is set.
   */
  public static final boolean licenseExpiryDebug = (jobDebug) || ("true".equalsIgnoreCase(System.getProperty("com.ixdaria.rdr.core.job.LicenseExpiryCheck.debug")));

  public static final boolean dailyLicenseDebug = (jobDebug) || ("true".equalsIgnoreCase(System.getProperty("com.ixdaria.rdr.core.job.DailyLicenseCheck.debug")));

  public static final boolean instanceCheckDebug = (jobDebug) || ("true".equalsIgnoreCase(System.getProperty("com.ixdaria.rdr.core.job.InstanceCheck.debug")));

  public static final boolean systemParameterDebug = "true".equalsIgnoreCase(System.getProperty("internal.com.ixdaria.rdr.systemParameter.debug"));

  public static final boolean listBackupServersDebug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.rdr.api.ListBackupServers.debug"));

  /**
   * Kept as text, not a number: "-1" when the property is unset, otherwise the raw value as given.
   */
  public static final String concurMgrMaxThread = System.getProperty("com.ixdaria.rdr.core.Config.ConcurMgrMaxThread.debug") == null ? "-1" : System.getProperty("com.ixdaria.rdr.core.Config.ConcurMgrMaxThread.debug");
}
