/*
 * Holds an administrator contact as an ID, a contact name and an email address, written to the
 * Key's named values by prepareWrite and read back by onLoad under the same rsv- names. Equality,
 * hashing and ordering depend only on adminId, so two contacts with the same ID and different
 * emails count as equal. validate requires the namespace prefix and all three fields to be
 * non-null.
 */
package com.ixdaria.rdr.core.key.rdr;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;

public class AdminContact extends Key implements Comparable
{
	// Attributes
	private String adminId;
	private String contactName;
	private String email;

	// Object Constructors
	public AdminContact()
	{
		// Uses the class's qualified name as namespace, matching the prefix validate checks.
		this("com.ixdaria.rdr.core.key.rdr.AdminContact");
	}
	
	/**
	 * Leaves all three fields null, so validate fails until they are set or loaded.
	 */
	protected AdminContact(String namespace)
	{
		super(namespace);
	}
	
	public AdminContact(AdminContact admin)
	{
		// Copies the three string references from the given contact; a null argument throws
		// NullPointerException on field access.
		this(admin.adminId, admin.contactName, admin.email);
	}
	
	public AdminContact(String adminId, String contactName, String email)
	{
		super("com.ixdaria.rdr.core.key.rdr.AdminContact");

		this.adminId = adminId;
		this.contactName = contactName;
		this.email = email;
	}

	// Attribute Access Methods
	public String getID()
	{
		return this.adminId;
	}

	public void setID(String adminId)
	{
		this.adminId = adminId;
	}

	public String getContactName()
	{
		return this.contactName;
	}

	public void setContactName(String contactName)
	{
		this.contactName = contactName;
	}

	public String getEmail()
	{
		return this.email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	// Framework Methods
	@Override
	protected void prepareWrite()
	{
		// Clearing first drops any value name left from an earlier write, so storage holds only
		// these three.
		this.clearValues();
		
		this.updateValue("rsv-id", this.adminId);
		this.updateValue("rsv-contact-name", this.contactName);
		this.updateValue("rsv-email", this.email);
	}

	@Override
	protected void onLoad() throws SettingException.InvalidValueTypeExpt
	{
		this.adminId = this.getStringValue("rsv-id");
		this.contactName = this.getStringValue("rsv-contact-name");
		this.email = this.getStringValue("rsv-email");
	}

	// Object Methods
	@Override
	public boolean equals(Object obj)
	{
		// True only for another AdminContact with the same adminId, both null counting as equal;
		// contact name and email are ignored.
		return this.compareTo(obj) == 0;
	}

	@Override
	public int hashCode()
	{
		// Keys with a null ID all hash to -1, consistent with equals treating them as equal.
		return (this.adminId == null) ? -1 : this.adminId.hashCode();
	}

	@Override
	public int compareTo(Object obj)
	{
		// Any argument that is not an AdminContact, null included, gives -1.
		if(!(obj instanceof AdminContact))
			return -1;
		
		AdminContact admin = (AdminContact)obj;
		
		// A null adminId sorts first, so a non-null ID compared against a null one gives 1.
		if(this.adminId == null)
			return (admin.adminId == null) ? 0 : -1;

		if(admin.adminId == null)
			return 1;

		return this.adminId.compareTo(admin.adminId);
	}
	
	// Setting Override
	@Override
	public void validate() throws SettingException
	{
		// Any namespace beginning with the class name passes, not only the exact one.
		if(!this.getName().startsWith("com.ixdaria.rdr.core.key.rdr.AdminContact"))
			throw new SettingException("Namespace must start with com.ixdaria.rdr.core.key.rdr.AdminContact");

		// The first null field found stops validation, so one exception names one field.
		if(this.adminId == null)
			throw new SettingException("sID cannot be null");

		if(this.contactName == null)
			throw new SettingException("sContactName cannot be null");

		if(this.email == null)
			throw new SettingException("sEmail cannot be null");
	}
}
