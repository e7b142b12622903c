package com.ixdaria.rdr.core.job;

import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.InitFile;
import com.ixdaria.rdr.core.lic.LicConstant;
import com.ixdaria.rdr.core.lic.License;
import com.ixdaria.rdr.core.util.InfoFactory;
import com.ixdaria.rdr.core.util.QuotaUsage;
import com.ixdaria.rdr.core.util.ReqInfo;
import com.ixdaria.rdr.core.util.ReqXml;
import com.ixdaria.rdr.core.util.RespXml;
import com.ixdaria.rdr.core.util.ServerConnector;
import com.ixdaria.rdr.core.util.XmlFactory;

import java.util.Calendar;

/**
 * Asks the licence server for a new licence key and random key, once a day at 00:01 and at an
 * unsynchronised start, and keeps them in license.xml when the licence server issues both and the
 * new licence key validates. Anything else leaves both keys as they were.
 */
public class DailyLicenseUpdate extends Job
{
	private boolean enabled = true;
	private int scheduledHour = 0;
	private int scheduledMinute = 1;

	@Override
	public boolean isScheduledTime()
	{
		Calendar now = Calendar.getInstance();
		// This matches for the whole minute. The job manager asks once a minute, so the job runs
		// once a day.
		return now.get(Calendar.HOUR_OF_DAY) == scheduledHour && now.get(Calendar.MINUTE) == scheduledMinute;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public void execute()
	{
		// The static lock is shared with the other jobs that take it. A direct call to
		// updateLicense takes no lock.
		synchronized (lock)
		{
			updateLicense(false);
		}
	}

	public void updateLicense(boolean atStartup)
	{
		InitFile.LicenseKeyParam keyParam = Config.getLicenseKeyParam();
		String name = keyParam.getLicenseeName();
		// An empty licensee name in the key parameters falls back to the one in the system
		// licence.
		if (name == null || name.length() == 0)
		{
			name = Config.getSystemParam().getLicense().getLicenseeName();
		}
		String productKey = Config.getSystemParam().getLicense().getLicenseKey();
		String reason = atStartup ? LicConstant.STARTUP_KEY_UPDATE : LicConstant.DAILY_KEY_UPDATE;
		Config.getLogger().logSystemInfo("[DailyLicenseUpdate] " + LicConstant.SENDING_INFO_MSG + " (" + reason + ")");

		try
		{
			InfoFactory request = ReqInfo.updateRequest(reason, name, productKey, keyParam.getLicenseKey(), true);
			// licences billed by usage report it
			License license = Config.getSystemParam().getParsedLicense();
			if (license != null && (license.getType() == 66 || license.getType() == 67))
			{
				request.getInfo55().setNumOfInstances(Long.toString(QuotaUsage.getInstances()));
				request.getInfo55().setNumOfUsers(Long.toString(QuotaUsage.getUsers()));
				request.getInfo55().setLogTime(QuotaUsage.getLogTime());
			}
			XmlFactory requestXml = new ReqXml();
			requestXml.setInfo(request);
			InfoFactory reply = new RespXml().parse(ServerConnector.getInstance(false, "", "", "", "", "").send(requestXml));

			// Both keys are needed. If either is empty, this throws before anything changes, so
			// the old keys stay.
			if ("".equals(reply.getLicenseKey()) || "".equals(reply.getRandomKey()))
			{
				throw new License.Expt(LicConstant.UPDATE_LICENSE_FAILED_MSG + reply.getRespMsg());
			}
			// parses and checks the new licence before it replaces the keys
			keyParam.setLicense(reply.getLicensee(), reply.getProductKey(), reply.getLicenseKey(), reply.getRandomKey());
			// This is reached only when setLicense succeeded; a failure there leaves the file as
			// it was.
			Config.writeLicenseXml();
			Config.getLogger().logSystemInfo("[DailyLicenseUpdate] " + LicConstant.LICENSE_RENEWED_LOG_MSG);
		}
		catch (Exception e)
		{
			// Every failure is logged and never rethrown, so the calling thread sees no exception.
			Config.getLogger().logSystemError("[DailyLicenseUpdate] " + LicConstant.REQUEST_LICENSE_FAILED_MSG, e);
		}
	}
}
