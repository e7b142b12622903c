package com.ixdaria.rdr.core.dbs.user;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * A user of a backup server. The server's /obs/api/GetUser.do answers
 * <User LoginName="alice" Type="PAID"/>, or <err>message</err> when it holds no such user; the
 * /obs/api/ListUsers.do reply (see Users) lists the same elements. Users are equal and ordered by
 * login name, case-sensitive.
 */
public class User implements Comparable<User>
{
	private String loginName;
	private String type;

	public User(String loginName)
	{
		this.loginName = loginName;
	}

	/**
	 * Reads a GetUser.do reply. An <err> reply gives a user without a login name.
	 */
	public User(InputStream in) throws IOException
	{
		Element root;
		try
		{
			root = new SAXBuilder().build(in).getRootElement();
		}
		catch (JDOMException e)
		{
			throw new IOException("[User] Unreadable GetUser reply: " + e.getMessage());
		}

		// The user is left with a null login name. Such a user equals no user, not even itself,
		// and cannot be compared.
		if ("err".equals(root.getName()))
		{
			return;
		}
		if (!"User".equals(root.getName()))
		{
			throw new IOException("[User] Unexpected GetUser reply <" + root.getName() + ">");
		}
		read(root);
	}

	User(Element element)
	{
		read(element);
	}

	private void read(Element element)
	{
		this.loginName = element.getAttributeValue("LoginName");
		this.type = element.getAttributeValue("Type");
	}

	public String getLoginName()
	{
		return this.loginName;
	}

	public String getType()
	{
		return this.type;
	}

	@Override
	public int compareTo(User user)
	{
		// Both login names must be non-null, or this throws NullPointerException.
		return this.loginName.compareTo(user.loginName);
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof User) && this.loginName != null && this.loginName.equals(((User) obj).loginName);
	}

	@Override
	public int hashCode()
	{
		// A null login name hashes to 0, which fits equals never holding for it.
		return (this.loginName == null) ? 0 : this.loginName.hashCode();
	}
}
