/*
 * Holds one license key record as five string attributes and maps them to and from the named
 * values of the underlying Key setting. Fields reach storage through prepareWrite, which clears
 * the value set and writes each attribute under its rsv- name, and come back through onLoad, which
 * reads the same names into the fields. Identity rests on keyId alone: equals, hashCode and
 * compareTo look at nothing else. validate requires the namespace prefix and a non-null value for
 * all five attributes.
 */
package com.ixdaria.rdr.core.key.lic;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;

public class LicenseKey extends Key implements Comparable
{
	// Attributes
	private String keyId;
	private String licenseeName;
	private String productKey;
	private String licenseKey;
	private String randomKey;

	// Object Constructors
	public LicenseKey()
	{
		// The default namespace is the class's own qualified name, which is also the prefix
		// validate demands.
		this("com.ixdaria.rdr.core.key.lic.LicenseKey");
	}
	
	/**
	 * Lets a caller pass another namespace; the fields stay null until set or loaded, so validate
	 * fails on such an object until all five are filled.
	 */
	protected LicenseKey(String namespace)
	{
		super(namespace);
	}

	public LicenseKey(LicenseKey key)
	{
		// Copies the five field references; sharing them is harmless because String is immutable.
		this(key.keyId, key.licenseeName, key.productKey, key.licenseKey, key.randomKey);
	}
	
	public LicenseKey(String keyId, String licenseeName, String productKey, String licenseKey, String randomKey)
	{
		super("com.ixdaria.rdr.core.key.lic.LicenseKey");
		
		this.keyId = keyId;
		this.licenseeName = licenseeName;
		this.productKey = productKey;
		this.licenseKey = licenseKey;
		this.randomKey = randomKey;
	}

	// Attribute Access Methods
	public String getID()
	{
		return this.keyId;
	}
	
	public void setID(String keyId)
	{
		this.keyId = keyId;
	}
	
	public String getLicenseeName()
	{
		return this.licenseeName;
	}
	
	public void setLicenseeName(String licenseeName)
	{
		this.licenseeName = licenseeName;
	}
	
	public String getProductKey()
	{
		return this.productKey;
	}
	
	public void setProductKey(String productKey)
	{
		this.productKey = productKey;
	}

	public String getLicenseKey()
	{
		return this.licenseKey;
	}
	
	public void setLicenseKey(String licenseKey)
	{
		this.licenseKey = licenseKey;
	}
	
	public String getRandomKey()
	{
		return this.randomKey;
	}
	
	public void setRandomKey(String randomKey)
	{
		this.randomKey = randomKey;
	}
	
	// Framework Methods
	@Override
	protected void prepareWrite()
	{
		// Clearing first means the stored values hold exactly the five names written below, with
		// nothing left from an earlier write.
		this.clearValues();

		this.updateValue("rsv-id", this.keyId);
		// This name must stay identical to the one read in onLoad, or the licensee name comes back
		// null on reload.
		this.updateValue("rsv-licenesee-name", this.licenseeName);
		this.updateValue("rsv-product-key", this.productKey);
		this.updateValue("rsv-license-key", this.licenseKey);
		this.updateValue("rsv-random-key", this.randomKey);
	}
	
	@Override
	protected void onLoad() throws SettingException.InvalidValueTypeExpt
	{
		this.keyId = this.getStringValue("rsv-id");
		this.licenseeName = this.getStringValue("rsv-licenesee-name");
		this.productKey = this.getStringValue("rsv-product-key");
		this.licenseKey = this.getStringValue("rsv-license-key");
		this.randomKey = this.getStringValue("rsv-random-key");
	}
	
	// Object Methods
	@Override
	public boolean equals(Object obj)
	{
		// Equality follows compareTo, so two keys are equal exactly when their IDs match, two null
		// IDs counting as a match, whatever the other four fields hold; an argument of another
		// type gives false.
		return this.compareTo(obj) == 0;
	}

	@Override
	public int hashCode()
	{
		// Hashes only the ID, in line with equals; every key with a null ID shares the value -1.
		return (this.keyId == null) ? -1 : this.keyId.hashCode();
	}

	@Override
	public int compareTo(Object obj)
	{
		// A null argument fails instanceof too, so it also yields -1.
		if(!(obj instanceof LicenseKey))
			return -1;
		
		LicenseKey key = (LicenseKey)obj;

		// A null ID sorts before any non-null ID. If only the other ID is null, this key sorts
		// after it.
		if(this.keyId == null)
			return (key.keyId == null) ? 0 : -1;
		
		if(key.keyId == null)
			return 1;
		
		return this.keyId.compareTo(key.keyId);
	}
	
	// Setting Override
	@Override
	public void validate() throws SettingException
	{
		// startsWith rather than equals admits any namespace that extends the class name, such as
		// one given through the protected constructor.
		if(!this.getName().startsWith("com.ixdaria.rdr.core.key.lic.LicenseKey"))
			throw new SettingException("Namespace must start with com.ixdaria.rdr.core.key.lic.LicenseKey");

		// Checks run in field order and stop at the first null, so the exception names only that
		// one field.
		if(this.keyId == null)
			throw new SettingException("sID cannot be null");

		if(this.licenseeName == null)
			throw new SettingException("sLicenseeName cannot be null");
		
		if(this.productKey == null)
			throw new SettingException("sProductKey cannot be null");

		if(this.licenseKey == null)
			throw new SettingException("sLicenseKey cannot be null");

		if(this.randomKey == null)
			throw new SettingException("sRandomKey cannot be null");
	}
}
