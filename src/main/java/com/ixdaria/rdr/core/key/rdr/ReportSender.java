/*
 * Stores an id, a contact name and an e-mail address under the values rsv-id, rsv-contact-name and
 * rsv-email. prepareWrite copies the fields into the key's values, and onLoad reads them back
 * under the same names. The id has no getter, so it is only carried through loading and saving.
 */
package com.ixdaria.rdr.core.key.rdr;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;

/**
 * Settings key for the sender of the alert mails.
 */
public class ReportSender extends Key
{
	// Attributes
	private String senderId;
	private String contactName;
	private String email;

	// Object Constructors
	public ReportSender()
	{
		this("com.ixdaria.rdr.core.key.rdr.ReportSender");
	}

	protected ReportSender(String namespace)
	{
		super(namespace);
	}

	public ReportSender(String senderId, String contactName, String email)
	{
		// Uses the same namespace as the no-argument constructor, so senders built either way are
		// stored alike.
		super("com.ixdaria.rdr.core.key.rdr.ReportSender");

		this.senderId = senderId;
		this.contactName = contactName;
		this.email = email;
	}

	// Attribute Access Methods
	public String getContactName()
	{
		return this.contactName;
	}

	public String getEmail()
	{
		return this.email;
	}

	// Framework Methods
	@Override
	protected void prepareWrite()
	{
		this.clearValues();

		this.updateValue("rsv-id", this.senderId);
		this.updateValue("rsv-contact-name", this.contactName);
		this.updateValue("rsv-email", this.email);
	}

	@Override
	protected void onLoad() throws SettingException.InvalidValueTypeExpt
	{
		this.senderId = this.getStringValue("rsv-id");
		this.contactName = this.getStringValue("rsv-contact-name");
		this.email = this.getStringValue("rsv-email");
	}
}
