package com.ixdaria.rdr.core.dbs.user;

import com.ixdaria.obs.SortedList;
import com.ixdaria.rdr.core.dbs.DbsException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * The users of one backup server, read from its /obs/api/ListUsers.do reply:
 * <Users><User LoginName="alice" Type="PAID"/>...</Users>, or <err>message</err>. Asked with
 * LoginNameOnly=true the server names each user by LoginName alone.
 */
public class Users
{
	private SortedList users = new SortedList(Comparator.<User>naturalOrder());

	/**
	 * @param loginNameOnly read only the login name of each user, as a LoginNameOnly listing holds
	 * @throws DbsException.ExtractUsersExpt for an <err> reply or a reply that is not a user list
	 *         (host and port are left empty for the caller to fill in)
	 */
	public Users(InputStream in, boolean loginNameOnly) throws DbsException.ExtractUsersExpt, IOException
	{
		Element root;
		try
		{
			root = new SAXBuilder().build(in).getRootElement();
		}
		catch (JDOMException e)
		{
			// Parse errors also become ExtractUsersExpt, so callers handle one type for any bad
			// reply.
			throw new DbsException.ExtractUsersExpt(e.getMessage(), "", "");
		}

		if ("err".equals(root.getName()))
		{
			throw new DbsException.ExtractUsersExpt(root.getTextTrim(), "", "");
		}
		if (!"Users".equals(root.getName()))
		{
			throw new DbsException.ExtractUsersExpt("Unexpected ListUsers reply <" + root.getName() + ">", "", "");
		}

		// Only direct User children are read. An empty <Users/> gives an empty list.
		for (Iterator it = root.getChildren("User").iterator(); it.hasNext();)
		{
			Element element = (Element) it.next();
			// A LoginNameOnly user has a null type. Ordering and equality use only the login name.
			this.users.add(loginNameOnly ? new User(element.getAttributeValue("LoginName")) : new User(element));
		}
	}

	/**
	 * @return a SortedList of User, ordered by login name
	 */
	public Collection getUsers()
	{
		return this.users;
	}
}
