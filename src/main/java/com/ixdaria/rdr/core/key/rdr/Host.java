/*
 * Holds the connection details of one host: ID, login name, password, protocol, hostname, port and
 * status, plus a flag saying whether the stored password is encrypted. prepareWrite writes every
 * field under an rsv- name, passing the password through StringUtil.encrypt and always storing the
 * flag as true. onLoad reads the flag before the password and decrypts only when the flag is set,
 * logging rather than throwing when either step fails. Equality, hashing and ordering use hostId
 * alone, and validate requires the namespace prefix, non-null strings and a port of zero or more.
 */
package com.ixdaria.rdr.core.key.rdr;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.obs.StringUtil;
import com.ixdaria.rdr.core.Config;

public class Host extends Key implements Comparable
{
	// Attributes
	private String hostId;
	private String systemLoginName;
	private String systemPassword;
	/**
	 * Tells onLoad whether the stored password must be decrypted; it starts false and prepareWrite
	 * sets it to true.
	 */
	private boolean hashedPassword = false;
	private String protocol;
	private String hostname;
	private long port;
	private String status;

	// Object Constructors
	public Host()
	{
		this("com.ixdaria.rdr.core.key.rdr.Host");
	}
	
	protected Host(String namespace)
	{
		super(namespace);
	}
	
	public Host(Host host)
	{
		// Copies every field, including the hashed flag, from the given host.
		this(host.hostId, host.systemLoginName, host.systemPassword, host.hashedPassword, host.protocol, host.hostname, host.port, host.status);
	}
	
	public Host(String hostId, String systemLoginName, String systemPassword, boolean hashedPassword, String protocol, String hostname, long port, String status)
	{
		super("com.ixdaria.rdr.core.key.rdr.Host");
		
		this.hostId = hostId;
		this.systemLoginName = systemLoginName;
		this.systemPassword = systemPassword;
		this.hashedPassword = hashedPassword;
		this.protocol = protocol;
		this.hostname = hostname;
		this.port = port;
		this.status = status; 
	}
	
	// Attribute Access Methods
	public String getID()
	{
		return this.hostId;
	}
	
	public void setID(String hostId)
	{
		this.hostId = hostId;
	}
	
	public String getSystemLoginName()
	{
		return this.systemLoginName;
	}
	
	public void setSystemLoginName(String systemLoginName)
	{
		this.systemLoginName = systemLoginName;
	}
	
	public String getSystemPassword()
	{
		return this.systemPassword;
	}
	
	public void setSystemPassword(String systemPassword)
	{
		this.systemPassword = systemPassword;
	}

	public boolean getHashedPassword()
	{
		return this.hashedPassword;
	}
	
	public void setHashedPassword(boolean hashedPassword)
	{
		this.hashedPassword = hashedPassword;
	}

	public String getProtocol()
	{
		return this.protocol;
	}
	
	public void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}
	
	public String getHostname()
	{
		return this.hostname;
	}
	
	public void setHostname(String hostname)
	{
		this.hostname = hostname;
	}

	public long getPort()
	{
		return this.port;
	}
	
	public void setPort(long port)
	{
		this.port = port;
	}

	public String getStatus()
	{
		return this.status;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	//Framework Methods
	@Override
	protected void prepareWrite()
	{
		this.clearValues();

		this.updateValue("rsv-id", this.hostId);
		this.updateValue("rsv-system-login-name", this.systemLoginName);
		// A null password is stored as an empty string; any other value is stored as the output of
		// StringUtil.encrypt.
		this.updateValue("rsv-system-password", this.systemPassword == null ? "" : StringUtil.encrypt(this.systemPassword));
		// The flag is set on this object itself, not only in storage, so after any write the
		// instance reports a hashed password while systemPassword still holds the value it was
		// given.
		this.hashedPassword = true;
		this.updateValue("rsv-hashed-password", this.hashedPassword);
		this.updateValue("rsv-protocol", this.protocol);
		this.updateValue("rsv-hostname", this.hostname);
		this.updateValue("rsv-port", this.port);
		this.updateValue("rsv-status", this.status);
	}
	
	@Override
	protected void onLoad() throws SettingException.InvalidValueTypeExpt
	{
		this.hostId = this.getStringValue("rsv-id");
		this.systemLoginName = this.getStringValue("rsv-system-login-name");
		try
		{
			// If reading the flag throws InvalidValueTypeExpt, the error is only logged and
			// hashedPassword keeps its current value, false for a new object, so the password
			// below is then used as stored.
			this.hashedPassword = this.getBooleanValue("rsv-hashed-password");
		}
		catch (SettingException.InvalidValueTypeExpt e)
		{
			Config.getLogger().log2Context(e.getMessage());
		}
		this.protocol = this.getStringValue("rsv-protocol");
		this.hostname = this.getStringValue("rsv-hostname");
		// Read after the flag so the decision below uses the flag just loaded.
		this.systemPassword = this.getStringValue("rsv-system-password");
		if (this.hashedPassword)
		{
			try
			{
				// On a StringIndexOutOfBoundsException from decrypt the failure is logged with the
				// hostname, and systemPassword keeps the raw stored text.
				this.systemPassword = StringUtil.decrypt(this.systemPassword);
			}
			catch (StringIndexOutOfBoundsException e)
			{
				Config.getLogger().log2Context("Fail to decrypt password of backup server '" + this.hostname + "'", e);
			}
		}
		// Port is stored and read as a long, not an int.
		this.port = this.getLongValue("rsv-port");
		this.status = this.getStringValue("rsv-status");
	}

	// Object Methods
	@Override
	public boolean equals(Object obj)
	{
		// Hosts with the same ID are equal even if every connection detail differs.
		return this.compareTo(obj) == 0;
	}

	@Override
	public int hashCode()
	{
		// Every host with a null ID hashes to -1.
		return (this.hostId == null) ? -1 : this.hostId.hashCode();
	}

	@Override
	public int compareTo(Object obj)
	{
		// Any non-Host argument, null included, gives -1 and so is never equal.
		if(!(obj instanceof Host))
			return -1;
		
		Host host = (Host)obj;
		
		if(this.hostId == null)
			return (host.hostId == null) ? 0 : -1;

		if(host.hostId == null)
			return 1;

		return this.hostId.compareTo(host.hostId);
	}
	
	// Setting Override
	@Override
	public void validate() throws SettingException
	{
		// Accepts any namespace that begins with the class name.
		if(!this.getName().startsWith("com.ixdaria.rdr.core.key.rdr.Host"))
			throw new SettingException("Namespace must start with com.ixdaria.rdr.core.key.rdr.Host");
		
		if(this.hostId == null)
			throw new SettingException("sID cannot be null");
		
		if(this.systemLoginName == null)
			throw new SettingException("sSystemLoginName cannot be null");
		
		if(this.systemPassword == null)
			throw new SettingException("sSystemPassword cannot be null");

		if(this.protocol == null)
			throw new SettingException("sProtocol cannot be null");
		
		if(this.hostname == null)
			throw new SettingException("sHostname cannot be null");

		// Port is only checked for being negative; zero and any larger long value pass.
		if(this.port < 0)
			throw new SettingException("lPort cannot be smaller than 0");
		
		if(this.status == null)
			throw new SettingException("sStatus cannot be null");
	}
}
