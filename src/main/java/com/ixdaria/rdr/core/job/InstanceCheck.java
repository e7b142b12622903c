/*
 * Enforces the license's host and paid-user quotas over the configured hosts. execute reloads both
 * counters from the license, walks the enabled hosts in list order and lets each one use an
 * instance slot, disabling hosts beyond the quota and saving the configuration. With checkUsers
 * set it also counts PAID users over all hosts and stops the service once that quota is used up.
 * The counts left afterwards are written back to the system parameters.
 */
package com.ixdaria.rdr.core.job;

import com.ixdaria.obs.DebugFlags;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.dbs.user.User;
import com.ixdaria.rdr.core.dbs.user.Users;
import com.ixdaria.rdr.core.key.rdr.Host;
import com.ixdaria.rdr.core.lic.LicConstant;
import com.ixdaria.rdr.core.lic.License;
import com.ixdaria.rdr.www.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class InstanceCheck extends Job
{
	/**
	 * Name of the thread that built the job, used in every log line, not the thread running
	 * execute.
	 */
	private String threadName = Thread.currentThread().getName();
	private License license;
	/**
	 * Decremented as hosts and paid users are counted, so the quotas are shared across all hosts
	 * in one run.
	 */
	private long userQuota = 0;
	private long instanceQuota = 0;
	/**
	 * Cleared only after a successful Config.write, so a failed write is retried on the next
	 * disable.
	 */
	private boolean configChanged = false;
	private boolean checkUsers = false;

	public InstanceCheck()
	{
		this(false);
	}

	public InstanceCheck(boolean checkUsers)
	{
		this.checkUsers = checkUsers;
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public boolean isScheduledTime()
	{
		return false;
	}

	@Override
	public void execute()
	{
		// If loading fails before any license was stored, license stays null and the run ends with
		// nothing checked.
		loadLicense();
		if(license == null)
		{
			return;
		}
		try
		{
			Config.getLogger().logSystemInfo(" Instance check starting.");

			// The list itself, not a copy, so status changes below land on the configured Host
			// objects.
			ArrayList hosts = (ArrayList) Config.getSystemParam().getHosts();

			for(int i = 0; i < hosts.size(); i++)
			{
				Host host = (Host) hosts.get(i);
				if("disable".equals(host.getStatus()))
				{
					continue;
				}

				// List order decides who keeps a slot: quota 2 with enabled hosts A, B, C leaves A
				// and B, disables C and writes the config.
				this.checkHostInstance(host);

				if(checkUsers)
				{
					this.checkHostUsers(host);
				}

			}

			// Both calls receive what remains of the counters after this run, not the license
			// totals.
			if(checkUsers)
			{
				Config.getSystemParam().setUsedModuleQuota(userQuota, instanceQuota);
			}
			else
			{
				Config.getSystemParam().setInstanceQuota(instanceQuota);
			}
			Config.getLogger().logSystemInfo(" Instance checking ending.");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Config.getLogger().logSystemError(" [InstanceCheck.execute] " + threadName, e);
		}
	}

	private void loadLicense()
	{
		try
		{
			license = Config.getSystemParam().getLicenseInstance();
			// Reloaded on every run, resetting the counters consumed by the previous run.
			userQuota = license.getUserQuota();
			instanceQuota = license.getInstanceQuota();
		}
		catch(License.Expt e)
		{
			e.printStackTrace();
			Config.getLogger().logSystemError(" [InstanceCheck.init] " + threadName, e);
		}
	}

	private void checkHostInstance(Host host)
	{
		try
		{
			if(DebugFlags.instanceCheckDebug)
			{
				String debugMsg = "[Debug:InstanceCheck] ";
				debugMsg += " Protocol = '" + "'" + host.getProtocol() + "''" + ", ";
				debugMsg += "Host = '" + "'" + host.getHostname() + "''" + ", ";
				debugMsg += "Port = '" + "'" + host.getPort() + "''";
				Config.getLogger().logSystemInfo(debugMsg);
			}
			enforceInstanceQuota(host);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Config.getLogger().logSystemError(" [InstanceCheck.checkInstance] " + threadName, e);
		}
	}

	private void enforceInstanceQuota(Host host)
	{
		if(instanceQuota == License.UNLIMITED_QUOTA)
		{
			return;
		}

		if(instanceQuota > 0)
		{
			instanceQuota--;
		}
		else
		{
			host.setStatus("disable");
			configChanged = true;

			// Written at once for each disabled host, so the change persists even if a later host
			// fails.
			saveConfig();
			Config.getLogger().logSystemInfo(threadName + " Instance Quota exceed. Host: " + host.getHostname() + ":" + host.getPort() + " disabled.");
		}
	}

	private void saveConfig()
	{
		try
		{
			if(!configChanged)
			{
				return;
			}
			Config.write();
			configChanged = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Config.getLogger().logSystemError(" [InstanceCheck.updateRdrXml] " + threadName, e);
		}
	}

	private void checkHostUsers(Host host)
	{
		try
		{
			if(DebugFlags.instanceCheckDebug)
			{
				String debugMsg = "[Debug:InstanceCheck] ";
				debugMsg += " Protocol = '" + "'" + host.getProtocol() + "''" + ", ";
				debugMsg += "Host = '" + "'" + host.getHostname() + "''" + ", ";
				debugMsg += "Port = '" + "'" + host.getPort() + "''";
				Config.getLogger().logSystemInfo(debugMsg);
			}

			checkUserQuota(host);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Config.getLogger().logSystemError(" [InstanceCheck.checkUser] " + threadName, e);
		}
	}

	private void checkUserQuota(Host host) throws IOException
	{
		if(userQuota == License.UNLIMITED_QUOTA)
		{
			return;
		}

		Users users = Util.getUsers(host.getProtocol(), host.getHostname(), host.getPort(), host.getSystemLoginName(), host.getSystemPassword(), false);
		if(users == null)
		{
			return;
		}

		// Only PAID users are counted; other types are skipped.
		Iterator iterator = users.getUsers().iterator();
		while(iterator.hasNext())
		{
			User user = (User) iterator.next();
			if("PAID".equals(user.getType()))
			{
				if(userQuota > 0)
				{
					userQuota--;
				}
				else
				{
					// Once the quota is used up, a further paid user marks the license info
					// incorrect, logs the quota message and calls stopRDR.
					license.setInfoCorrect(false);
					String message = LicConstant.USER_QUOTA_EXCEEDED_MSG;
					Config.getLogger().logSystemError(" [InstanceCheck.userQuotaCheck] " + threadName, new License.Expt(message));
					Config.getLicenseKeyParam().stopRDR(message);
				}
			}
		}

	}
}
