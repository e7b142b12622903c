/*
 * Holds a user record made of an ID and a login name, plus a set of Host sub keys kept under the
 * Host namespace. prepareWrite and onLoad move the two strings to and from the rsv- values; the
 * hosts live as separate sub keys handled by getHosts and setHosts. Equality, hashing and ordering
 * use the user ID only, and validate checks just the namespace and that ID.
 */
package com.ixdaria.rdr.core.key.rdr;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.afc.cxp.SettingRuntimeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class DuplicatedUser extends Key implements Comparable
{
	// Attributes
	private String userId;
	private String loginName;

	/**
	 * Used both to look up and to remove host sub keys, so it must equal the namespace Host
	 * objects are built with.
	 */
	private static final String HOST_NAMESPACE = "com.ixdaria.rdr.core.key.rdr.Host";
	
	// Object Constructors
	public DuplicatedUser()
	{
		this("com.ixdaria.rdr.core.key.rdr.DuplicatedUser");
	}
	
	protected DuplicatedUser(String namespace)
	{
		super(namespace);
	}
	
	public DuplicatedUser(DuplicatedUser user)
	{
		// Copies only the ID and login name; host sub keys are not copied.
		this(user.userId, user.loginName);
	}
	
	public DuplicatedUser(String userId, String loginName)
	{
		super("com.ixdaria.rdr.core.key.rdr.DuplicatedUser");

		this.userId = userId;
		this.loginName = loginName;
	}
	
	// Attribute Access Methods
	public String getID()
	{
		return this.userId;
	}

	public void setID(String userId)
	{
		this.userId = userId;
	}

	public String getLoginName()
	{
		return this.loginName;
	}

	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	// Framework Methods
	@Override
	protected void prepareWrite()
	{
		this.clearValues();
		
		this.updateValue("rsv-id", this.userId);
		// Only the two strings are written here; host sub keys are added separately through
		// setHosts.
		this.updateValue("rsv-dup-login-name", this.loginName);
	}

	@Override
	protected void onLoad() throws SettingException.InvalidValueTypeExpt
	{
		this.userId = this.getStringValue("rsv-id");
		this.loginName = this.getStringValue("rsv-dup-login-name");
	}

	// Object Methods
	@Override
	public boolean equals(Object obj)
	{
		// Two users with the same ID are equal whatever their login names or hosts.
		return this.compareTo(obj) == 0;
	}

	@Override
	public int hashCode()
	{
		return (this.userId == null) ? -1 : this.userId.hashCode();
	}

	@Override
	public int compareTo(Object obj)
	{
		if(!(obj instanceof DuplicatedUser))
			return -1;
		
		DuplicatedUser user = (DuplicatedUser)obj;
		
		// A null userId sorts first, whichever side holds it.
		if(this.userId == null)
			return (user.userId == null) ? 0 : -1;
		if(user.userId == null)
			return 1;

		return this.userId.compareTo(user.userId);
	}
	
	// Setting Override
	@Override
	public void validate() throws SettingException
	{
		if(!this.getName().startsWith("com.ixdaria.rdr.core.key.rdr.DuplicatedUser"))
			throw new SettingException("Namespace must start with com.ixdaria.rdr.core.key.rdr.DuplicatedUser");

		// Only the ID is required; a null login name passes.
		if(this.userId == null)
			throw new SettingException("sID cannot be null");
	}

	public Collection getHosts()
	{
		try
		{
			// Returns what the Key framework holds under the host namespace.
			return this.getSubKeys(HOST_NAMESPACE);
		}
		catch(SettingRuntimeException.ElementNotFoundExpt enfe)
		{
			// no host sub keys yet
		}
		// When the framework reports no element for that namespace, an empty mutable list is
		// returned, so callers can take its size or iterate without a null check.
		return new ArrayList();
	}

	public void setHosts(Collection hosts)
	{
		int index = 1;
		
		Host host = null;

		// Existing host sub keys are removed before any are added, so the call replaces the set
		// rather than appending; the size check runs removeSubKeys only when hosts exist.
		if(this.getHosts().size() > 0)
			this.removeSubKeys(HOST_NAMESPACE);

		// index starts at 1 and rises with each host, giving IDs Host-1000001, Host-1000002 and so
		// on; the 1000000 offset keeps the number seven digits long until index reaches 9000000.
		for (Iterator iterator = hosts.iterator(); iterator.hasNext(); index++)
		{
			host = (Host) iterator.next();

			// The passed Host objects are changed in place, any ID they held being overwritten; an
			// element that is not a Host throws ClassCastException at the cast.
			host.setID("Host-" + Long.toString(1000000L + index));
			this.addSubKey(host);
		}
	}
}
