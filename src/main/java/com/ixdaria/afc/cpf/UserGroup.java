package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <pre>
 * UserGroup class represents a 'user group' setting.
 * <pre>
 * 
 * @see Group
 */
public	class	UserGroup extends Group {
	/**
	 * The user type has no default on load and is required by validate.
	 */
	private String userType;                 // User type.
	private String owner;

	private	Collection memberValues = new ArrayList();

	/**
	 * UserGroup constructor.
	 */
	public	UserGroup() {
		super("com.ixdaria.afc.cpf.UserGroup");
	}

	/**
	 * Gets the user type.
	 *
	 * @return the user type
	 */
	public	String getUserType() {
		return userType;
	}

	/**
	 * Sets the user type.
	 *
	 * @param userType the new property
	 */
	public	void setUserType(String userType) {
		this.userType = userType;
	}

	public	String getOwner() { return owner; }
	public	void setOwner(String owner) { this.owner = owner; }

	/**
	 * Validates the <code>UserGroup</code> object.
	 *
	 * @throws SettingException the setting exception
	 */
	public	void validate() throws SettingException {
		// Requires the literal name "group.", not the class name passed to the constructor.
		if (this.getName().equals("group.") == false)
			throw new SettingException("Namespace must be group.");
		else if (this.getId() == null)
			throw new SettingException("sGroupID cannot be null");
		else if (this.getGroupName() == null)
			throw new SettingException("sGropName cannot be null");
		else if (this.getUserType() == null)
			throw new SettingException("sUserType cannot be null");
	}

	/**
	 * Preparing for writing to the setting files.
	 */
	protected void prepareWrite() {
		this.clearValues();
		this.updateValue("rsv-id", this.getId());
		this.updateValue("rsv-group-name", this.getGroupName());
		this.updateValue("rsv-user-type", this.getUserType());
		this.updateValue("rsv-owner", this.getOwner());
	}

	/**
	 * Called when the setting files have been parsed and loaded.
	 *
	 * @throws SettingException$InvalidValueTypeExpt
	 */
	protected void onLoad() throws SettingException.InvalidValueTypeExpt {
		this.setId(this.getStringValue("rsv-id"));
		this.setGroupName(this.getStringValue("rsv-group-name"));
		// Unlike the owner read below, no fallback is used here, so a missing user type fails the
		// load.
		this.setUserType(this.getStringValue("rsv-user-type"));

		try {
			this.setOwner(this.getStringValue("rsv-owner"));
		}
		catch (SettingException.InvalidValueTypeExpt invalidvaluetypeexpt1) {
			// A missing owner loads as an empty string.
			this.setOwner("");
		}
	}
}
