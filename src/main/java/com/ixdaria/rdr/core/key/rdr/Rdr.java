package com.ixdaria.rdr.core.key.rdr;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.rdr.core.Config;

/**
 * Root settings key of rdr.xml: the administrator login, the system home, this host's name and
 * the licence sync state. The administrator password is kept hashed once hasedPassword is set.
 */
public class Rdr extends Key
{
	// Attributes
	private String rdrId;
	private String loginName;
	private String password;
	private boolean hasedPassword = false;
	private String systemHome;
	private String hostName;
	private boolean licUnitSync = false;
	private long licUnitSyncTime = 0;

	// Object Constructors
	public Rdr()
	{
		this("com.ixdaria.rdr.core.key.rdr.Rdr");
	}

	protected Rdr(String namespace)
	{
		super(namespace);
	}

	// Attribute Access Methods
	public String getLoginName()
	{
		return this.loginName;
	}

	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	public String getPassword()
	{
		return this.password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public boolean getHasedPassword()
	{
		return this.hasedPassword;
	}

	public void setHasedPassword(boolean hasedPassword)
	{
		this.hasedPassword = hasedPassword;
	}

	public String getSystemHome()
	{
		return this.systemHome;
	}

	public void setSystemHome(String systemHome)
	{
		this.systemHome = systemHome;
	}

	public String getHostName()
	{
		return this.hostName;
	}

	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}

	public boolean isLicUnitSync()
	{
		return this.licUnitSync;
	}

	public void setLicUnitSync(boolean licUnitSync)
	{
		this.licUnitSync = licUnitSync;
	}

	public long getLicUnitSyncTime()
	{
		return this.licUnitSyncTime;
	}

	public void setLicUnitSyncTime(long licUnitSyncTime)
	{
		this.licUnitSyncTime = licUnitSyncTime;
	}

	// Framework Methods
	@Override
	protected void prepareWrite()
	{
		// Clears first so the key holds only the values set below.
		this.clearValues();

		this.updateValue("rsv-id", this.rdrId);
		this.updateValue("rsv-login-name", this.loginName);
		this.updateValue("rsv-password", this.password);
		// The password is written as held in memory; unlike SmtpServer, nothing is encrypted here.
		this.updateValue("rsv-hashed-password", this.hasedPassword);
		this.updateValue("rsv-system-home", this.systemHome);
		this.updateValue("rsv-host-name", this.hostName);
		this.updateValue("rsv-lic-unit-sync", this.licUnitSync);
		this.updateValue("rsv-lic-unit-sync-time", this.licUnitSyncTime);
	}

	@Override
	protected void onLoad() throws SettingException.InvalidValueTypeExpt
	{
		this.rdrId = this.getStringValue("rsv-id");
		this.loginName = this.getStringValue("rsv-login-name");
		this.password = this.getStringValue("rsv-password");
		this.systemHome = this.getStringValue("rsv-system-home");
		this.hostName = this.getStringValue("rsv-host-name");
		try
		{
			// A missing flag or sync state is only logged: the password then counts as plain
			// (and is hashed at start) and the unit as not synchronized.
			this.hasedPassword = this.getBooleanValue("rsv-hashed-password");
			this.licUnitSync = this.getBooleanValue("rsv-lic-unit-sync");
			this.licUnitSyncTime = this.getLongValue("rsv-lic-unit-sync-time");
		}
		catch (SettingException.InvalidValueTypeExpt e)
		{
			Config.getLogger().log2Context(e.getMessage());
		}
	}
}
