/*
 * Holds a license record as seven strings: ID, licensee name, license key, email, company, contact
 * name and phone. prepareWrite clears the Key's values and writes each field under its rsv- name,
 * and onLoad reads the same names back into the fields. Equality, hashing and ordering depend on
 * licenseId alone. validate checks the namespace prefix and requires only the ID, licensee name
 * and license key; the four contact fields may stay null.
 */
package com.ixdaria.rdr.core.key.rdr;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;

public class License extends Key implements Comparable
{
	// Attributes
	private String licenseId;
	private String licenseeName;
	private String licenseKey;
	/**
	 * Email, company, contact name and phone are stored and loaded like the rest but are not
	 * checked by validate.
	 */
	private String email;	
	private String company;
	private String contactName;
	private String phone;

	// Object Constructors
	public License()
	{
		// Uses the class's qualified name as namespace, the prefix validate checks.
		this("com.ixdaria.rdr.core.key.rdr.License");
	}
	
	/**
	 * Leaves all seven fields null, so validate fails until the ID, licensee name and key are set
	 * or loaded.
	 */
	protected License(String namespace)
	{
		super(namespace);
	}
	
	public License(License license)
	{
		// Copies all seven field references from the given license.
		this(license.licenseId, license.licenseeName, license.licenseKey, license.email, license.company, license.contactName, license.phone);
	}
	
	public License(String licenseId, String licenseeName, String licenseKey, String email, String company, String contactName, String phone)
	{
		super("com.ixdaria.rdr.core.key.rdr.License");
		
		this.licenseId = licenseId;
		this.licenseeName = licenseeName;
		this.licenseKey = licenseKey;
		this.email = email;
		this.company = company;
		this.contactName = contactName;
		this.phone = phone;
	}

	// Attribute Access Methods
	public String getID()
	{
		return this.licenseId;
	}
	
	public void setID(String licenseId)
	{
		this.licenseId = licenseId;
	}
	
	public String getLicenseeName()
	{
		return this.licenseeName;
	}
	
	public void setLicenseeName(String licenseeName)
	{
		this.licenseeName = licenseeName;
	}
	
	public String getLicenseKey()
	{
		return this.licenseKey;
	}
	
	public void setLicenseKey(String licenseKey)
	{
		this.licenseKey = licenseKey;
	}
	
	public String getEmail()
	{
		return this.email;
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getCompany()
	{
		return this.company;
	}
	
	public void setCompany(String company)
	{
		this.company = company;
	}

	public String getContactName()
	{
		return this.contactName;
	}
	
	public void setContactName(String contactName)
	{
		this.contactName = contactName;
	}
	
	public String getPhone()
	{
		return this.phone;
	}
	
	public void setPhone(String phone)
	{
		this.phone = phone;
	}
	
	//Framework Methods
	@Override
	protected void prepareWrite()
	{
		// Clearing first ensures stored values hold only the seven names below.
		this.clearValues();
		
		// Each name written here must match the one read in onLoad, or that field comes back null
		// after a reload.
		this.updateValue("rsv-id", this.licenseId);
		this.updateValue("rsv-licensee-name", this.licenseeName);
		this.updateValue("rsv-license-key", this.licenseKey);
		this.updateValue("rsv-email", this.email);
		this.updateValue("rsv-company", this.company);
		this.updateValue("rsv-contact-name", this.contactName);
		this.updateValue("rsv-phone", this.phone);
	}
	
	@Override
	protected void onLoad() throws SettingException.InvalidValueTypeExpt
	{
		this.licenseId = this.getStringValue("rsv-id");
		this.licenseeName = this.getStringValue("rsv-licensee-name");
		this.licenseKey = this.getStringValue("rsv-license-key");
		this.email = this.getStringValue("rsv-email");
		this.company = this.getStringValue("rsv-company");
		this.contactName = this.getStringValue("rsv-contact-name");
		this.phone = this.getStringValue("rsv-phone");
	}

	// Object Methods
	@Override
	public boolean equals(Object obj)
	{
		// True only for another License with the same licenseId, both null counting as equal; the
		// other six fields are ignored.
		return this.compareTo(obj) == 0;
	}
	
	@Override
	public int hashCode()
	{
		// A null ID hashes to -1, the same for every such license, consistent with equals.
		return (this.licenseId == null) ? -1 : this.licenseId.hashCode();
	}

	@Override
	public int compareTo(Object obj)
	{
		// Any argument that is not a License, null included, gives -1.
		if(!(obj instanceof License))
			return -1;
		
		License license = (License)obj;
		
		// A null licenseId sorts before any non-null ID, whichever side holds it.
		if(this.licenseId == null)
			return (license.licenseId == null) ? 0 : -1;
		
		if(license.licenseId == null)
			return 1;

		return this.licenseId.compareTo(license.licenseId);
	}
	
	// Setting Override
	@Override
	public void validate() throws SettingException
	{
		// Any namespace that begins with the class name passes.
		if(!this.getName().startsWith("com.ixdaria.rdr.core.key.rdr.License"))
			throw new SettingException("Namespace must start with com.ixdaria.rdr.core.key.rdr.License");

		// The first missing required field stops validation, so only that field is named in the
		// exception.
		if(this.licenseId == null)
			throw new SettingException("sID cannot be null");
		
		if(this.licenseeName == null)
			throw new SettingException("sLicenseeName cannot be null");
		
		if(this.licenseKey == null)
			throw new SettingException("sLicenseKey cannot be null");
	}
}
