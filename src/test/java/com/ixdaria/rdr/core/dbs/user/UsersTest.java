/*
 * Parses user-list and single-user replies from a backup server. The list comes back sorted by
 * login name, and the second constructor argument decides whether each user's type is read. On the
 * list, an err reply throws with the server's text; on a single user, it leaves the user without a
 * login name.
 */
package com.ixdaria.rdr.core.dbs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixdaria.obs.SortedList;
import com.ixdaria.rdr.core.dbs.DbsException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class UsersTest
{
	private static InputStream reply(String xml) throws Exception
	{
		return new ByteArrayInputStream(xml.getBytes("UTF-8"));
	}

	@Test
	public void listUsersReplyIsSortedAndSearchedByExactLoginName() throws Exception
	{
		Users users = new Users(reply("<Users><User LoginName=\"carol\"/><User LoginName=\"alice\"/><User LoginName=\"bob\"/></Users>"), true);
		SortedList list = (SortedList) users.getUsers();

		// The reply lists carol, alice, bob, yet alice comes first, so the list is sorted by login
		// name and not kept in reply order.
		assertEquals("alice", ((User) list.get(0)).getLoginName());
		// indexOf matches the exact login name: carol is at index 2, while Carol, differing only
		// in case, is not found.
		assertEquals(2, list.indexOf(new User("carol")));
		assertEquals(-1, list.indexOf(new User("Carol")));
	}

	@Test
	public void fullListingGivesTheUserTypeAndLoginNameOnlyDoesNot() throws Exception
	{
		String xml = "<Users><User LoginName=\"alice\" Type=\"PAID\"/></Users>";

		// With false the Type attribute is read; with true only the login name is kept, so the
		// type stays null.
		assertEquals("PAID", ((User) new Users(reply(xml), false).getUsers().iterator().next()).getType());
		assertNull(((User) new Users(reply(xml), true).getUsers().iterator().next()).getType());
	}

	@Test
	public void errReplyThrowsWithTheServersMessage() throws Exception
	{
		try
		{
			// An err reply to the list throws ExtractUsersExpt, and the server's text is kept as
			// the original message.
			new Users(reply("<err>Incorrect system login name or password</err>"), true);
			fail();
		}
		catch (DbsException.ExtractUsersExpt e)
		{
			assertEquals("Incorrect system login name or password", e.getOriginalMsg());
		}
	}

	@Test
	public void getUserReplyNamesTheUserAndErrReplyNamesNone() throws Exception
	{
		assertEquals("alice", new User(reply("<User LoginName=\"alice\" Type=\"TRIAL\"/>")).getLoginName());
		// A single user built from an err reply does not throw; it simply has a null login name.
		assertNull(new User(reply("<err>No such user 'bob'</err>")).getLoginName());
	}
}
