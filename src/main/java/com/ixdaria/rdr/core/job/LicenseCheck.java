/*
 * Runs an hourly license check that tests the current license's expiry, instance and user quotas,
 * support date and NAS module, then compares it with this machine's MAC and IP addresses. Failures
 * are logged and can stop the RDR through the license key parameters. They can also email the
 * admin contacts through the configured SMTP servers. Static flags and timestamps per alert kind
 * are shared by every caller and limit repeats: after the first email of a kind, it is resent only
 * once six hours have passed. On a MAC mismatch the job asks the license server for a new license
 * and saves it to the config and the license XML. On an IP mismatch it regenerates the key locally
 * and passes the new license back through the same check with email off. execute runs
 * verifyLicense and then checkMultipleRDR under a lock; both are public static and can be called
 * on their own.
 */
package com.ixdaria.rdr.core.job;

import com.ixdaria.obs.EmailRecipient;
import com.ixdaria.obs.LogPrefix;
import com.ixdaria.obs.MacAddressProvider;
import com.ixdaria.obs.DebugFlags;
import com.ixdaria.obs.MailSender;
import com.ixdaria.obs.MailServer;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.InitFile;
import com.ixdaria.rdr.core.key.rdr.AdminContact;
import com.ixdaria.rdr.core.key.rdr.ReportSender;
import com.ixdaria.rdr.core.key.rdr.SmtpServer;
import com.ixdaria.rdr.core.lic.LicConstant;
import com.ixdaria.rdr.core.lic.License;
import com.ixdaria.rdr.core.util.InfoFactory;
import com.ixdaria.rdr.core.util.ReqInfo;
import com.ixdaria.rdr.core.util.ReqXml;
import com.ixdaria.rdr.core.util.RespXml;
import com.ixdaria.rdr.core.util.ServerConnector;
import com.ixdaria.rdr.core.util.XmlFactory;

import java.io.File;
import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.Calendar;

public class LicenseCheck extends Job
{
	private boolean enabled = true;
	/**
	 * Minute of the hour, 0 to 59, compared with the current minute in isScheduledTime.
	 */
	private int scheduledMinute = 31;

	// error / warning email alert to do not send often
	private static String threadName = Thread.currentThread().getName(); // for error message

	/**
	 * Each flag is false until the first alert of its kind is emailed. Only pre46AlertSent is ever
	 * reset, by a successful requestLicense; the rest stay set for as long as the class is loaded.
	 * pre46AlertSent is shared by the Pre46Expt branch in execute and the MAC mismatch branch in
	 * checkMultipleRDR.
	 */
	private static boolean expiryAlertSent = false;
	private static boolean pre46AlertSent = false;
	private static boolean instanceQuotaAlertSent = false;
	private static boolean supportDateAlertSent = false;
	private static boolean mismatchAlertSent = false;
	private static boolean nasAlertSent = false;
	private static boolean userQuotaAlertSent = false;
	/**
	 * Epoch milliseconds of the last email of each kind. A repeat goes out when now is at or past
	 * this value plus 21,600,000 ms (6 hours). quotaAlertTime pairs with instanceQuotaAlertSent
	 * and supportAlertTime with supportDateAlertSent.
	 */
	private static long expiryAlertTime = 0;
	private static long pre46AlertTime = 0;
	private static long supportAlertTime = 0;
	private static long quotaAlertTime = 0;
	private static long mismatchAlertTime = 0;
	private static long nasAlertTime = 0;
	private static long userQuotaAlertTime = 0;

	@Override
	public boolean isScheduledTime()
	{
		// Uses the default time zone. It is true for the whole of minute 31, so a caller that
		// polls several times within that minute gets true each time.
		return Calendar.getInstance().get(Calendar.MINUTE) == scheduledMinute;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public void execute()
	{
		// The thread name prefixes every log line of this run; threadName, by contrast, was
		// captured once when the class was initialised.
		String s = Thread.currentThread().getName();
		Config.getLogger().logSystemInfo(s + "Starting license check");
		// The whole check runs inside synchronized(lock), so callers sharing that lock cannot
		// interleave their checks.
		synchronized (lock)
		{
			try
			{
				Config.getLogger().logSystemInfo(s + "Start: License check");

				License license = null;
				// Captured before any check so that both failure branches below can put the random
				// key back.
				String oldRandomKey = Config.getLicenseKeyParam().getRandomKey();

				try
				{
					// When the key from the init file is empty, the license comes straight from
					// the system parameters; otherwise the null check below fetches the same
					// instance.
					if ("".equals(InitFile.getLicenseKeyParam().getLicenseKey()))
					{
						// trial version. No request license key from server yet.
						license = Config.getSystemParam().getLicenseInstance();
					}

					String licKey = Config.getLicenseKeyParam().getLicenseKey();
					if (license == null)
					{
						license = Config.getSystemParam().getLicenseInstance();
					}
					// Deletes Config.licenseFile, if present, before any verification.
					removeLicenseFile(license);

					// Uses the key held in the license key parameters; true turns on email alerts.
					// verifyLicense catches License.Expt for each check itself, so one failed
					// check does not skip the next.
					verifyLicense(license, licKey, true);

					// The returned license is not used here; when checkMultipleRDR replaces the
					// license, it stores the new one in the license key parameters itself.
					checkMultipleRDR(license, true);

					// check if need to send wait for sync email alert
					if (!Config.getSystemParam().isLicUnitSync())
					{
						// No flag or timer guards this alert, so it is emailed on every run while
						// the license unit is not synced.
						LicEmailAlert(LicConstant.ALERT_SUBJECT, LicConstant.ALERT_SUBJECT + LicConstant.LIC_UNIT_NOT_SYNC_MSG + LicConstant.MSG_FOOTER);
					}
				}
				catch (License.Pre46Expt e)
				{
					// The first occurrence emails at once; later ones wait six hours. Example: if
					// the first email was stamped 10:31:05, the 16:31 run resends only if it
					// reaches this check at or after 16:31:05; otherwise the 17:31 run does.
					String sMsg = s + LicConstant.PRE46_LICENSE_MSG;
					Config.getLogger().logSystemError(sMsg, e);
					if (!pre46AlertSent)
					{
						pre46AlertTime = System.currentTimeMillis();
						LicEmailAlert(LicConstant.ALERT_SUBJECT, LicConstant.PRE46_LICENSE_MSG);
						pre46AlertSent = true;
					}
					else
					{
						if (System.currentTimeMillis() >= pre46AlertTime + (60 * 60 * 6 * 1000L))
						{
							pre46AlertTime = System.currentTimeMillis();
							LicEmailAlert(LicConstant.ALERT_SUBJECT, LicConstant.PRE46_LICENSE_MSG);
						}
					}
				}
				catch (License.Expt e)
				{
					// An invalid license restores the random key, emails with no throttle, and
					// stops the RDR.
					Config.getLicenseKeyParam().setRandomKey(oldRandomKey);

					String sMsg = s + LicConstant.INVALID_LICENSE_MSG;
					Config.getLogger().logSystemError(sMsg, e);
					LicEmailAlert(LicConstant.ALERT_SUBJECT, sMsg);

					Config.getLicenseKeyParam().stopRDR(sMsg);
				}
				catch (Exception e)
				{
					// Any other failure only restores the random key and logs; it sends no email
					// and does not stop the RDR.
					Config.getLicenseKeyParam().setRandomKey(oldRandomKey);

					String sMsg = s + " Unknown Exception";
					Config.getLogger().logSystemError(sMsg, e);
				}
			}
			finally
			{
				// Logged even when a catch above ran, so each Start line has a matching End line.
				Config.getLogger().logSystemInfo(s + "End: License check");
			}
		}
	}

	public static final void LicEmailAlert(String sSubjectPrefix, String sMsg)
	{
		try
		{
			// The body is the message followed by an IP line and a host line. The subject is the
			// prefix plus the current Date.toString(), so repeated alerts with the same prefix get
			// different subjects.
			String sIP = "IP: " + getLocalIp() + "\n", sHost = "Host: " + getLocalHostName() + "\n\n", sContent = sMsg + "\n" + sIP + sHost;
			String sSubject = sSubjectPrefix + new java.util.Date().toString();
			// create smtp server instances for sending
			ArrayList smtpServerList = new ArrayList(Config.getSystemParam().getSmtpServers());
			ArrayList mailServerList = new ArrayList();
			for (int i = 0; i < smtpServerList.size(); i++)
			{
				SmtpServer smtpServer = (SmtpServer) smtpServerList.get(i);
				mailServerList.add(new MailServer(smtpServer.getHostName(), smtpServer.getLoginName(), smtpServer.getPassword()));
			}
			// create report sender instance for sending
			ReportSender reportSender = Config.getSystemParam().getReportSender();
			EmailRecipient sender = new EmailRecipient(reportSender.getContactName(), reportSender.getEmail());

			// create admin contact instances for sending
			ArrayList adminList = new ArrayList(Config.getSystemParam().getAdminContacts());
			ArrayList emailRecipients = new ArrayList();
			for (int i = 0; i < adminList.size(); i++)
			{
				AdminContact adminContact = (AdminContact) adminList.get(i);
				emailRecipients.add(new EmailRecipient(adminContact.getContactName(), adminContact.getEmail()));
			}

			MailSender.sendMail(mailServerList, sender, emailRecipients, sSubject, sContent);
			String msg = sSubject + " E-mail sent. ";
			Config.getLogger().logSystemInfo(msg);
		}
		catch (Exception e)
		{
			// Exceptions are printed and logged but not rethrown, so a mail failure does not
			// interrupt the license check that called this method.
			e.printStackTrace();
			Config.getLogger().logMailError("Error sending alert email !! ", e);
		}
	}

	public static final void delete(File f)
	{
		// Does nothing when the file does not exist.
		if (f.exists())
		{
			f.delete();
		}
	}

	/**
	 * Verify that if the input License Key is correct. <br>
	 * 
	 * @param infoXml the info holding the licensee, product key and license key to check.
	 * @return boolean Whether the license key matches any of the local MAC addresses.
	 */
	private static final boolean isLicenseKeyValid(InfoFactory infoXml)
	{
		// The license key is decrypted once outside the loop. Each local MAC address is then tried
		// against the licensee, the product key and the decrypted key, and the first match returns
		// true. A validation exception for one MAC is logged and counts as no match, and an empty
		// MAC list gives false.
		String licensee = infoXml.getLicensee(), productKey = infoXml.getProductKey(), licKey = infoXml.getLicenseKey();

		ArrayList macAddresses = MacAddressProvider.createForPlatform().getMacAddresses();

		byte[] desKey = License.decryptLicKey(licKey, "");

		for (int i = 0; i < macAddresses.size(); i++)
		{
			boolean isCorrect = false;

			try
			{
				isCorrect = License.licKeyValidation(licensee, productKey, (String) macAddresses.get(i), desKey);
			}
			catch (License.Expt e)
			{
				e.printStackTrace();
				Config.getLogger().logSystemError("[LicenseCheck.keyValidation]", e);
			}

			if (isCorrect) { return true; }
		}

		return false;
	}

	private static final void requestLicense(String name, String product, String key) throws Exception
	{
		// get all local MAC addresses
		ArrayList requestIPList = null;
		try
		{
			// If the MAC lookup fails, the error is logged and the request is still sent, without
			// MAC addresses.
			requestIPList = MacAddressProvider.createForPlatform().getMacAddresses();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			String sSource = threadName + LicConstant.MAC_ADDRESS_ERROR_MSG;
			Config.getLogger().logSystemError(sSource, e);
		}

		try
		{
			//
			// create request xml to send to server
			//
			XmlFactory millenniumReq = new ReqXml();
			InfoFactory reqInfo = new ReqInfo();
			// The request carries the action, type and reason constants, the local IP, the
			// licensee, the product and key arguments and, when available, the MAC list.
			reqInfo.setAction("request");
			reqInfo.setType(LicConstant.REQUEST_TYPE);
			reqInfo.setReason(LicConstant.REQUEST_REASON);
			reqInfo.setLocalIp(getLocalIp());
			reqInfo.setLicensee(name);
			reqInfo.setProductKey(product);
			reqInfo.setLicenseKey(key);
			if (requestIPList != null)
				reqInfo.setMacAddress(requestIPList);
			millenniumReq.setInfo(reqInfo);
			reqInfo.setInfo55(ReqInfo.generateInfo55());

			//
			// send the xml
			//
			ServerConnector connector = ServerConnector.getInstance(false, "", "", "", "", "");
			// The connector is obtained with empty-string arguments and sends the request XML; the
			// reply string is parsed by RespXml.
			String respStr = connector.send(millenniumReq);

			// parse the result
			RespXml respXml = new RespXml();
			InfoFactory respInfo = respXml.parse(respStr);

			// A non-empty license key in the reply counts as success; an empty one throws the
			// mismatch exception, which the catch below turns into the generic failure.
			if (!"".equals(respInfo.getLicenseKey()))
			{
				// license key returned successfully
				Config.getSystemParam().getLicense().setLicenseeName(respInfo.getLicensee());
				Config.getSystemParam().getLicense().setLicenseKey(respInfo.getProductKey());

				Config.getLicenseKeyParam().setLicenseeName(respInfo.getLicensee());
				Config.getLicenseKeyParam().setProductKey(respInfo.getProductKey());
				Config.getLicenseKeyParam().setLicenseKey(respInfo.getLicenseKey());
				Config.getLicenseKeyParam().setRandomKey(respInfo.getRandomKey());

				// The sync time is taken from the parsed license, and only the first successful
				// request after an unsynced state sets it.
				if (!Config.getSystemParam().isLicUnitSync())
				{
					Config.getSystemParam().setLicUnitSync(true);
					Config.getSystemParam().setLicUnitSyncTime(Config.getSystemParam().getParsedLicense().getALSCurrentTime());
				}
				// The license XML and the config are written before the returned key is checked
				// against the local MAC addresses below.
				Config.writeLicenseXml();
				Config.write();
			}
			else
			{
				throw new Exception(LicConstant.LICENSE_MISMATCH_MSG);
			}

			// Success emails a renewal notice and clears the pre46 throttle, so the next mismatch
			// alerts at once.
			if (isLicenseKeyValid(respInfo))
			{
				LicEmailAlert(LicConstant.LICENSE_RENEWED_MSG, LicConstant.LICENSE_RENEWED_MSG);
				Config.getLogger().logSystemInfo(LicConstant.LICENSE_RENEWED_LOG_MSG);
				pre46AlertSent = false;
				pre46AlertTime = 0;

			}
			else
			{
				throw new Exception(LicConstant.LICENSE_MISMATCH_MSG);
			}
		}
		catch (Exception e)
		{
			// Every failure, including the mismatch exceptions above, is logged with its cause and
			// replaced by one generic exception for the caller.
			String sSource = Thread.currentThread().getName() + LicConstant.REQUEST_LICENSE_ERROR_MSG;

			Config.getLogger().logSystemError(sSource, e);
			throw new Exception(LicConstant.REQUEST_LICENSE_FAILED_MSG);
		}
	}

	private static final String getLocalIp()
	{
		String localIP = "No IP Found.";

		try
		{
			// getLocalHost is the InetAddress static method reached through the subclass name, so
			// the address returned is not limited to IPv4. Any Throwable yields the placeholder
			// text.
			localIP = Inet4Address.getLocalHost().getHostAddress();
		}
		catch (Throwable e)
		{
			localIP = "No IP Found.";
		}

		return localIP;
	}

	private static final String getLocalHostName()
	{
		String localHostName = "No Host Found.";

		try
		{
			// As with getLocalIp, any Throwable yields placeholder text instead of a host name.
			localHostName = Inet4Address.getLocalHost().getHostName();
		}
		catch (Throwable e)
		{
			localHostName = "No Host Found.";
		}

		return localHostName;
	}

	private static final void removeLicenseFile(License license)
	{
		// Only deletes Config.licenseFile; the license argument is not read.
		delete(Config.licenseFile);
	}

	public static License checkMultipleRDR(License license, boolean sendEmail)
	{
		boolean wrong = false;
		boolean requestWrong = false;
		String emailMsg = "";
		boolean reply = false;

		// trial version
		String licName = Config.getSystemParam().getLicense().getLicenseeName(), productKey = Config.getSystemParam().getLicense().getLicenseKey(), licKey = Config.getLicenseKeyParam().getLicenseKey();

		// An empty license key skips the MAC stage entirely and goes straight to the IP checks.
		if (licKey.length() > 0)
		{

			if (DebugFlags.licenseExpiryDebug)
			{
				String msg = "[Debug:LicenseExpiryCheck] Licensee Name =''" + licName + "'', " + "Product Key =''" + productKey + "'', " + "License Key = ''" + licKey + "''";
				Config.getLogger().logSystemInfo(msg);
			}

			try
			{
				// An exception leaves reply false, so a failed MAC check is handled the same as a
				// mismatch.
				reply = license.verifyMACAddress();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Config.getLogger().logSystemError("[LicenseCheck.checkMultipleRDR]", e);
			}

			if (!reply)
			{
				License.Expt e = new License.Expt();
				String sSource = threadName + LicConstant.LICENSE_MISMATCH_MSG;
				Config.getLogger().logSystemError(sSource, e);
				// Uses the pre46 flag and time, and sends regardless of sendEmail, which governs
				// only the grace-period alert further down.
				if (!pre46AlertSent)
				{
					pre46AlertTime = System.currentTimeMillis();
					LicEmailAlert(LicConstant.ALERT_SUBJECT, sSource);
					pre46AlertSent = true;
				}
				else
				{
					if (System.currentTimeMillis() >= pre46AlertTime + (60 * 60 * 6 * 1000L))
					{
						pre46AlertTime = System.currentTimeMillis();
						LicEmailAlert(LicConstant.ALERT_SUBJECT, sSource);
					}
				}

				// request new license
				try
				{
					// The product argument comes from the system license's getLicenseKey. Success
					// marks the address and port correct; failure marks both wrong flags so that
					// stage three regenerates the key.
					requestLicense(licName, Config.getSystemParam().getLicense().getLicenseKey(), licKey);
					license.setAddressPortCorrect(true);
				}
				catch (Exception e1)
				{
					Config.getLogger().logSystemError("[LicenseCheck.checkMultipleRDR]", e1);
					wrong = true;
					requestWrong = true;
					license.setAddressPortCorrect(false);
				}
			}
		}

		try
		{
			// Each IP check runs only if that IP is not already verified. A local IP failure sets
			// only wrong; a request IP failure also sets requestWrong. Any Throwable here is
			// logged and leaves the flags as they stand.
			if (!license.isLocalIPVerified() && !license.verifyLocalIP())
			{
				wrong = true;
			}
			if (!license.isRemoteIPVerified() && !license.verifyRequestIP())
			{
				if (DebugFlags.licErrDebug)
				{
					System.out.println("request ip does not match");
				}
				wrong = true;
				requestWrong = true;
			}

		}
		catch (Throwable e3)
		{
			e3.printStackTrace();
			Config.getLogger().logSystemError("[LicenseCheck.checkMultipleRDR]", e3);
		}

		// The key is regenerated only while no mismatch time is set on the license. bLocalIpValid
		// is false only when the request side is fine and the local IP is 0.0.0.0.
		if (wrong && !license.isMismatchTimeSet()) //only count once
		{
			try
			{
				boolean bLocalIpValid = true;

				// only the local IP failed and no local IP is set, so don't treat the local IP as valid
				if (!requestWrong && "0.0.0.0".equals(license.getLocalIP()))
				{
					bLocalIpValid = false;
				}

				// update the license key
				String newRespKey = License.updateLicenseKey(License.getLicenseeName(), Config.getLicenseKeyParam().getProductKey(), Config.getLicenseKeyParam().getLicenseKey(), LicConstant.MISMATCH_KEY_UPDATE, bLocalIpValid);

				// set the new license to be in use
				License newLicense = License.getInstance(License.getLicenseeName(), Config.getLicenseKeyParam().getProductKey(), newRespKey, false, "");
				// The regenerated license replaces the current one in the license key parameters
				// and is written to the license XML before the recheck.
				Config.getLicenseKeyParam().setLicense(newLicense, Config.getLicenseKeyParam().getProductKey(), newRespKey);
				// update LicenseKeyParam
				Config.writeLicenseXml();

				license = newLicense;

				// re-validate the new license
				checkMultipleRDR(newLicense, false);
				// Returning here skips the grace-period check for this call; that check happens in
				// the recursive call, which has email off.
				return newLicense;
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				// If regeneration fails, control falls through to the grace-period check on the
				// original license.
				if (Config.getLogger() != null)
				{
					Config.getLogger().logSystemError("[LicenseCheck.checkMultipleRDR]", e1);
				}
			}
		}

		try
		{
			// A License.Expt here means the grace period for a mismatch is over. The license is
			// marked incorrect, the RDR is stopped, and a throttled email is sent only when
			// sendEmail is true.
			license.checkMismatchAfterGracePeriod();

		}
		catch (License.Expt e)
		{
			license.setInfoCorrect(false);
			String stopMsg = LicConstant.MISMATCH_MSG + " " + LicConstant.GRACE_PERIOD_OVER_MSG + " " + LicConstant.MSG_FOOTER;
			Config.getLicenseKeyParam().stopRDR(stopMsg);
			if (sendEmail)
			{
				if (!mismatchAlertSent)
				{
					mismatchAlertTime = System.currentTimeMillis();
					LicEmailAlert(LicConstant.ALERT_SUBJECT, stopMsg);
					mismatchAlertSent = true;
				}
				else
				{
					if (System.currentTimeMillis() >= mismatchAlertTime + (60 * 60 * 6 * 1000L))
					{
						mismatchAlertTime = System.currentTimeMillis();
						LicEmailAlert(LicConstant.ALERT_SUBJECT, stopMsg);
					}
				}
			}
			Config.getLogger().logSystemError("[LicenseCheck.checkMultipleRDR]", e);
		}

		// This returns the license passed in, unchanged, unless the regeneration branch returned
		// earlier.
		return license;
	}

	/*
	 * check expiry date, instance quota, user quota, support date and NAS module
	 */
	public static void verifyLicense(License license, String key, boolean sendEmailAlert)
	{
		// check expiry date
		try
		{
			// An expired license is marked incorrect and stops the RDR. Its alert shows the expiry
			// date, read as epoch milliseconds and formatted yyyy-MM-dd.
			license.checkLicTime();
		}
		catch (License.Expt e)
		{
			license.setInfoCorrect(false);

			String emailMsg = e.getMessage();
			Config.getLogger().logSystemError(threadName, e);
			
			Config.getLicenseKeyParam().stopRDR(emailMsg);
			if (sendEmailAlert)
			{
				if (!expiryAlertSent)
				{
					// first alert
					String sDate, sMsg;
					java.util.Date expiryDate = new java.util.Date(license.getExpiryDate());
					sDate = LogPrefix.format(expiryDate, "yyyy-MM-dd");
					sMsg = LicConstant.LICENSE_EXPIRED_MSG + sDate + ". " + LicConstant.LICENSE_EXPIRED_ADVICE_MSG + LicConstant.MSG_FOOTER;
					expiryAlertTime = System.currentTimeMillis();
					LicEmailAlert(LicConstant.ALERT_SUBJECT, sMsg);
					expiryAlertSent = true;
				}
				else
				{
					// resend alert at most every 6 hours
					if (System.currentTimeMillis() >= expiryAlertTime + (60 * 60 * 6 * 1000L))
					{
						String sDate, sMsg;
						java.util.Date expiryDate = new java.util.Date(license.getExpiryDate());
						sDate = LogPrefix.format(expiryDate, "yyyy-MM-dd");
						sMsg = LicConstant.LICENSE_EXPIRED_MSG + sDate + ". " + LicConstant.LICENSE_EXPIRED_ADVICE_MSG + LicConstant.MSG_FOOTER;
						expiryAlertTime = System.currentTimeMillis();
						LicEmailAlert(LicConstant.ALERT_SUBJECT, sMsg);
					}
				}
			}
		}

		// check number of instance
		try
		{
			// Both quota checks run only when a DbsMgr exists, and the quota file is deleted after
			// each check that passes.
			if (Config.getDbsMgr() != null)
			{
				license.checkLicInstanceQuota();
				delete(Config.quotaFile);
			}
		}
		catch (License.Expt e)
		{
			String emailMsg = e.getMessage();
			// Exceeding the instance quota only logs and alerts; unlike the other checks, it
			// neither clears infoCorrect nor stops the RDR.
			Config.getLogger().logSystemError("[LicenseCheck.checkMultipleRDR]", e);
			if (sendEmailAlert)
			{
				if (!instanceQuotaAlertSent)
				{
					// first alert
					quotaAlertTime = System.currentTimeMillis();
					LicEmailAlert(LicConstant.ALERT_SUBJECT, emailMsg);
					instanceQuotaAlertSent = true;
				}
				else
				{
					// resend alert at most every 6 hours
					if (System.currentTimeMillis() >= quotaAlertTime + (60 * 60 * 6 * 1000L))
					{
						quotaAlertTime = System.currentTimeMillis();
						LicEmailAlert(LicConstant.ALERT_SUBJECT, emailMsg);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Non-license exceptions from the quota checks are logged without touching the alert
			// flags or the RDR.
			e.printStackTrace();
			Config.getLogger().logSystemError("[LicenseCheck.checkMultipleRDR]", e);
		}

		// user quota
		try
		{
			if (Config.getDbsMgr() != null)
			{
				license.checkLicUserQuota();
				delete(Config.quotaFile);
			}
		}
		catch (License.Expt e)
		{
			license.setInfoCorrect(false);
			// The RDR is stopped with the exception's message, but both emails replace it with the
			// fixed user-quota text.
			String emailMsg = e.getMessage();
			Config.getLogger().logSystemError(threadName, e);
			Config.getLicenseKeyParam().stopRDR(emailMsg);
			if (sendEmailAlert)
			{
				if (!userQuotaAlertSent)
				{
					// first alert
					emailMsg = LicConstant.USER_QUOTA_EXCEEDED_MSG;
					userQuotaAlertTime = System.currentTimeMillis();
					LicEmailAlert(LicConstant.ALERT_SUBJECT, emailMsg);
					userQuotaAlertSent = true;
				}
				else
				{
					// resend alert at most every 6 hours
					if (System.currentTimeMillis() >= userQuotaAlertTime + (60 * 60 * 6 * 1000L))
					{
						emailMsg = LicConstant.USER_QUOTA_EXCEEDED_MSG;
						userQuotaAlertTime = System.currentTimeMillis();
						LicEmailAlert(LicConstant.ALERT_SUBJECT, emailMsg);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Config.getLogger().logSystemError("[LicenseCheck.checkMultipleRDR]", e);
		}

		// support expiry
		if (!"".equals(key))
		{
			// The support-date and NAS checks, and the restart below, run only for a non-empty
			// key.
			try
			{
				// check support date if key is not "" (trial version)
				license.checkSupportDate();
				// The support file is deleted only after the support date passes.
				delete(Config.supportFile);
			}
			catch (License.Expt e)
			{
				license.setInfoCorrect(false);
				String emailMsg = e.getMessage();
				Config.getLogger().logSystemError(threadName, e);
				Config.getLicenseKeyParam().stopRDR(emailMsg);
				if (sendEmailAlert)
				{
					if (!supportDateAlertSent)
					{
						supportAlertTime = System.currentTimeMillis();
						LicEmailAlert(LicConstant.ALERT_SUBJECT, emailMsg);
						supportDateAlertSent = true;
					}
					else
					{
						// resend alert at most every 6 hours
						if (System.currentTimeMillis() >= supportAlertTime + (60 * 60 * 6 * 1000L))
						{
							supportAlertTime = System.currentTimeMillis();
							LicEmailAlert(LicConstant.ALERT_SUBJECT, emailMsg);
						}
					}
				}
			}

			// check NAS module
			if (!license.verifyNasModule())
			{
				// verifyNasModule is called outside any try, so an exception from it leaves
				// verifyLicense and skips the restart check.
				license.setInfoCorrect(false);
				String emailMsg = LicConstant.NAS_MODULE_MSG + " " + LicConstant.INVALID_LICENSE_MSG;
				Config.getLicenseKeyParam().stopRDR(emailMsg);

				if (sendEmailAlert)
				{
					if (!nasAlertSent)
					{
						// first alert
						nasAlertTime = System.currentTimeMillis();
						LicEmailAlert(LicConstant.ALERT_SUBJECT, emailMsg);
						nasAlertSent = true;
					}
					else
					{
						// resend alert at most every 6 hours
						if (System.currentTimeMillis() >= nasAlertTime + (60 * 60 * 6 * 1000L))
						{
							nasAlertTime = System.currentTimeMillis();
							LicEmailAlert(LicConstant.ALERT_SUBJECT, emailMsg);
						}
					}
				}

				// This exception is built only to be logged; it is not thrown.
				Exception e = new Exception(emailMsg);
				Config.getLogger().logSystemError("[LicenseCheck.checkMultipleRDR]", e);
			}

			// restart RDR if it was stopped and the license is now correct and synced
			if (Config.getLicenseKeyParam().isRDRStopped() && license.isInfoCorrect() && Config.getSystemParam().isLicUnitSync())
			{
				// This method only ever clears infoCorrect, so a restart needs the license to
				// still be marked correct from an earlier state, with the unit synced.
				Config.getLicenseKeyParam().startRDR();
			}
		}
	}
}
