package com.ixdaria.rdr.core.key.rdr;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.obs.StringUtil;
import com.ixdaria.rdr.core.Config;

/**
 * Settings key for an SMTP server that alert mails go through. As with Host, the password is
 * kept in plain form in memory and encrypted only when written.
 */
public class SmtpServer extends Key
{
	// Attributes
	private String smtpServerId;
	private String hostName;
	private String loginName;
	private String password;
	private boolean hashedPassword = false;

	// Object Constructors
	public SmtpServer()
	{
		this("com.ixdaria.rdr.core.key.rdr.SmtpServer");
	}

	protected SmtpServer(String namespace)
	{
		super(namespace);
	}

	public SmtpServer(String smtpServerId, String hostName, String loginName, String password, boolean hashedPassword)
	{
		super("com.ixdaria.rdr.core.key.rdr.SmtpServer");

		this.smtpServerId = smtpServerId;
		this.hostName = hostName;
		this.loginName = loginName;
		this.password = password;
		this.hashedPassword = hashedPassword;
	}

	// Attribute Access Methods
	public String getHostName()
	{
		return this.hostName;
	}

	public String getLoginName()
	{
		return this.loginName;
	}

	public String getPassword()
	{
		return this.password;
	}

	// Framework Methods
	@Override
	protected void prepareWrite()
	{
		this.clearValues();

		this.updateValue("rsv-id", this.smtpServerId);
		this.updateValue("rsv-host-name", this.hostName);
		this.updateValue("rsv-login-name", this.loginName);
		// A null password is stored as an empty string; any other is encrypted. The field itself
		// stays plain.
		this.updateValue("rsv-password", this.password == null ? "" : StringUtil.encrypt(this.password));
		// Set because the value just written is encrypted, so a later load decrypts it.
		this.hashedPassword = true;
		this.updateValue("rsv-hashed-password", this.hashedPassword);
	}

	@Override
	protected void onLoad() throws SettingException.InvalidValueTypeExpt
	{
		this.smtpServerId = this.getStringValue("rsv-id");
		this.hostName = this.getStringValue("rsv-host-name");
		this.loginName = this.getStringValue("rsv-login-name");
		this.password = this.getStringValue("rsv-password");
		try
		{
			// If the flag cannot be read, hashedPassword keeps its earlier value (false for a new
			// key), and the stored text is used as is.
			this.hashedPassword = this.getBooleanValue("rsv-hashed-password");
		}
		catch (SettingException.InvalidValueTypeExpt e)
		{
			Config.getLogger().log2Context(e.getMessage());
		}
		// Decryption runs only when the stored flag says the password was encrypted.
		if (this.hashedPassword)
		{
			try
			{
				this.password = StringUtil.decrypt(this.password);
			}
			catch (StringIndexOutOfBoundsException e)
			{
				// On failure the password stays the stored, still encrypted text.
				Config.getLogger().log2Context("Fail to decrypt password of SMTP server '" + this.hostName + "'", e);
			}
		}
	}
}
