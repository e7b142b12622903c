package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <pre>
 * User class represents a 'user' setting.
 * <pre>
 * 
 * @see Key
 */
public class User extends Key implements IGroupable, Comparable {
	/**
	 * Only the id and the login name are loaded and saved; the two member collections are never
	 * read or written here.
	 */
	private String id;

	/** User login name. */
	private	String loginName;

	/** Collection of member. */
	private	Collection memberValues = new ArrayList();

	/** Collection of nested member. */
	private	Collection nestedMemberValues = new ArrayList();

	public	User() {
		super(User.class.getName());
	}

	public	String getLoginName() {
		return loginName;
	}

	protected	void prepareWrite() {
		this.clearValues();
		this.updateValue("rsv-id", id);
		this.updateValue("rsv-login-name", loginName);
	}

	protected	void onLoad() throws SettingException.InvalidValueTypeExpt {
		this.id = this.getStringValue("rsv-id");
		this.loginName = this.getStringValue("rsv-login-name");
	}

	public	void validate() throws SettingException {
		// The namespace must equal the class name exactly.
		if (this.getName().equals(User.class.getName()) == false) {
			throw new SettingException("Namespace must be " + User.class.getName());
		} else if (this.id == null) {
			throw new SettingException("sID cannot be null");
		} else if (this.loginName == null) {
			throw new SettingException("sLoginName cannot be null");
		}
	}

	/**
	 * Compares by login name only. A non-User argument, including null, returns false, and a
	 * null login name on this object throws NullPointerException. hashCode is overridden to match.
	 */
	public	boolean equals(Object obj) {
		if (obj instanceof User == false) {
			return false;
		}
		else {
			return this.getLoginName().equals(((User)obj).getLoginName());
		}
	}

	public	int hashCode() {
		return (loginName == null) ? 0 : loginName.hashCode();
	}
}
