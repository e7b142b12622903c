package com.ixdaria.rdr.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixdaria.rdr.core.InitFile;

import launch.Harness;

/**
 * The pages anyone reaches through the running program: the end-user logon that sends the browser
 * on to the user's backup server, the administrator's guide, the connector check and the language
 * choice.
 */
public class UserLogonTest
{
	@Test
	public void endUserIsSentOnToTheBackupServerThatHoldsTheLogin() throws Exception
	{
		Harness h = Harness.get();
		InitFile.LicenseKeyParam.startRDR();
		String page = h.postForm("/rdr/user/loginObsr.do", "loginName", "bob", "password", "bobpwd");
		String action = "http://localhost:" + h.host2.getPort() + "/obs/user/logon.do";
		assertTrue(page.contains("action=\"" + action + "\""));
		assertTrue(page.contains("name=\"loginName\" value=\"bob\""));
	}

	@Test
	public void unknownEndUserAndErrorFromTheBackupServerShowTheirBanners() throws Exception
	{
		Harness h = Harness.get();
		InitFile.LicenseKeyParam.startRDR();
		String page = h.postForm("/rdr/user/loginObsr.do", "loginName", "nobody", "password", "x");
		assertTrue(page.contains("No such user."));
		assertTrue(page.contains("name=\"loginObsrForm\""));
		assertTrue(h.get("/rdr/user/loginObsr.do?error=INCORRECT_PWD").contains("Incorrect password."));
	}

	@Test
	public void administratorGuideIsSentAsARedirectToThePdf() throws Exception
	{
		Harness h = Harness.get();
		String[] reply = h.head("/rdr/www/getDocument.do?doc=/doc/rdr-admin-guide.pdf&locale=en");
		assertEquals("302", reply[0]);
		assertTrue(reply[1].endsWith("/rdr/doc/rdr-admin-guide.pdf"));
		assertEquals("500", h.head("/rdr/www/getDocument.do?doc=/doc/none.pdf&locale=en")[0]);
	}

	@Test
	public void connectorCheckAnswersANumber() throws Exception
	{
		assertTrue(Harness.get().get("/rdr/www/connectorCheck.do").matches("-?\\d+"));
	}

	@Test
	public void languageChoiceListsTheShownLanguagesAndSetsTheChosenOne() throws Exception
	{
		Harness h = Harness.get();
		String list = h.get("/rdr/jsp/selectLocale.jsp?url=/rdr/jsp/user/logon.jsp");
		assertTrue(list.contains("selectLocale.jsp?locale=en&amp;url=%2Frdr%2Fjsp%2Fuser%2Flogon.jsp"));
		assertFalse(list.contains("locale=ko"));

		assertTrue(h.get("/rdr/jsp/selectLocale.jsp?locale=ko&url=/rdr/jsp/user/logon.jsp").contains("location.href = \"\\/rdr\\/jsp\\/user\\/logon.jsp\""));
		assertTrue(h.get("/rdr/jsp/user/logon.jsp").contains("<meta http-equiv=\"Content-Language\" content=\"ko\">"));
	}
}
