/*
 * Drives the administrator's web pages through the Harness while the redirector is stopped: logon
 * and logout, the server configuration page and what it writes to rdr.xml, adding and removing a
 * backup server, the licence page and the system log page. Pages are fetched as HTML text and
 * checked by fragments. logon posts the admin login and expects the frameset, and rdrXml reads the
 * saved file straight from disk, so each change is checked both on the page and in the file.
 */
package com.ixdaria.rdr.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.ixdaria.rdr.core.lic.LicConstant;

import launch.Harness;
import stubs.BackupServerStub;

/**
 * The administrator pages through the running program (the licence server refuses, so the
 * redirector is stopped).
 */
public class AdminTest
{
	private static Harness logon() throws Exception
	{
		Harness h = Harness.get();
		// A frameset in the reply means the logon was accepted; a refused logon returns the logon
		// form instead.
		assertTrue(h.postForm("/rdr/system/logon.do", "systemLoginName", "admin", "systemPassword", "admin").contains("<frameset"));
		return h;
	}

	private static String sessionId()
	{
		// The default CookieHandler must be a CookieManager for this cast; the session is the
		// JSESSIONID cookie on the /rdr path, and null is returned when there is none.
		for (HttpCookie c : ((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies())
			if ("JSESSIONID".equals(c.getName()) && "/rdr".equals(c.getPath()))
				return c.getValue();
		return null;
	}

	private static String rdrXml(Harness h) throws Exception
	{
		return new String(Files.readAllBytes(new File(h.conf, "rdr.xml").toPath()), "UTF-8");
	}

	@Test
	public void wrongPasswordAndPagesWithoutLogonShowTheLogonPage() throws Exception
	{
		Harness h = Harness.get();
		// Logging out first makes sure a session from an earlier test does not let the pages
		// through.
		h.get("/rdr/system/logout.do");
		String page = h.postForm("/rdr/system/logon.do", "systemLoginName", "admin", "systemPassword", "wrong");
		assertTrue(page.contains("Incorrect login name or password."));
		assertTrue(page.contains("name=\"systemLogonForm\""));
		// Without a session, a protected page shows the logon form instead of its content.
		assertTrue(h.get("/rdr/jsp/system/config/index.jsp").contains("name=\"systemLogonForm\""));
	}

	@Test
	public void logonOpensHomeOnTheLicenceWhileStoppedAndLogoutEndsTheSession() throws Exception
	{
		Harness h = logon();
		String home = h.get("/rdr/jsp/system/config/index.jsp?content=editServerConfig");
		assertTrue(home.contains("src=\"/rdr/system/config/editServerConfig.do\""));
		String session = sessionId();
		// A second logon while stopped opens home on the licence page rather than the server
		// configuration.
		assertTrue(h.postForm("/rdr/system/logon.do", "systemLoginName", "admin", "systemPassword", "admin")
			.contains("src=\"/rdr/system/config/editLicense.do\""));
		// The second logon issues a new session id rather than keeping the old one.
		assertFalse(session.equals(sessionId()));
		String menu = h.get("/rdr/jsp/system/config/menu.jsp?content=editLicense");
		assertTrue(menu.contains("/rdr/www/getDocument.do?"));
		assertTrue(menu.contains("index.jsp?content=editServerConfig"));
		assertTrue(menu.contains("/rdr/jsp/system/log/index.jsp"));
		assertTrue(menu.contains("/rdr/system/logout.do"));

		// After logout, both the logout reply and any protected page show the logon form.
		assertTrue(h.get("/rdr/system/logout.do").contains("name=\"systemLogonForm\""));
		assertTrue(h.get("/rdr/system/config/editServerConfig.do").contains("name=\"systemLogonForm\""));
	}

	@Test
	public void updatedServerConfigurationIsShownAndSavedToRdrXml() throws Exception
	{
		Harness h = logon();
		String page = h.get("/rdr/system/config/editServerConfig.do");
		assertTrue(page.contains("name=\"loginName\" size=\"32\" value=\"admin\""));
		assertTrue(page.contains("value=\"" + h.host1.getPort() + "\""));

		// a language whose box is not sent is saved as not shown
		h.postForm("/rdr/system/config/updateServerConfig.do", "hostname", "localhost");
		assertTrue(Pattern.compile("\"rsv-en\"[^>]*data=\"N\"").matcher(rdrXml(h)).find());

		// A new SMTP server is added after the existing one and is shown as index 1; ticking
		// shownLanguages[0] saves English as shown again.
		page = h.postForm("/rdr/system/config/updateServerConfig.do", "hostname", "rdr.example",
			"newSmtpServer.hostName", "smtp2.localhost", "shownLanguages[0].shown", "on");
		assertTrue(page.contains("name=\"hostname\" size=\"32\" value=\"rdr.example\""));
		assertTrue(page.contains("name=\"smtpServers[1].hostName\" size=\"32\" value=\"smtp2.localhost\""));
		String xml = rdrXml(h);
		assertTrue(xml.contains("data=\"rdr.example\""));
		assertTrue(xml.contains("data=\"smtp2.localhost\""));
		assertTrue(Pattern.compile("\"rsv-en\"[^>]*data=\"Y\"").matcher(xml).find());
	}

	@Test
	public void backupServerIsCheckedAddedAndRemoved() throws Exception
	{
		Harness h = logon();
		BackupServerStub host3 = BackupServerStub.start(0, "system", "syspwd", "carol:carolpwd");
		try
		{
			h.get("/rdr/system/config/editServerConfig.do");
			String port = String.valueOf(host3.getPort());
			String before = rdrXml(h);
			// Nothing listens on port 1, so the new host is refused with a connection message and
			// rdr.xml is left byte for byte as before.
			String page = h.postForm("/rdr/system/config/updateServerConfig.do", "newHost.loginName", "system", "newHost.password", "syspwd",
				"newHost.protocol", "http", "newHost.hostName", "localhost", "newHost.port", "1", "newHost.status", "enable");
			assertTrue(page.contains("Failed to connect to the backup server http://localhost:1."));
			assertEquals(before, rdrXml(h));

			h.get("/rdr/system/config/editServerConfig.do");
			page = h.postForm("/rdr/system/config/updateServerConfig.do", "newHost.loginName", "system", "newHost.password", "syspwd",
				"newHost.protocol", "http", "newHost.hostName", "localhost", "newHost.port", port, "newHost.status", "enable");
			// The page's confirm link carries the generated Host-n id of the new server, which the
			// remove request needs.
			Matcher id = Pattern.compile("confirmBackupServer\\('(Host-\\d+)','localhost','" + port + "'\\)").matcher(page);
			assertTrue(id.find());
			assertTrue(rdrXml(h).contains("data=\"" + port + "\""));

			page = h.postForm("/rdr/system/config/removeBackupServer.do", "removeBackupServerId", id.group(1));
			// After the removal the page no longer lists the stub's port but still lists the first
			// host's, and the port is gone from rdr.xml too.
			assertFalse(page.contains("'" + port + "'"));
			assertTrue(page.contains("'" + h.host1.getPort() + "'"));
			assertFalse(rdrXml(h).contains("data=\"" + port + "\""));
		}
		finally
		{
			host3.stop();
		}
	}

	@Test
	public void licenceIsShownAndAnInvalidProductKeyIsRefusedWithItsError() throws Exception
	{
		Harness h = logon();
		String page = h.get("/rdr/system/config/editLicense.do");
		assertTrue(page.contains("6.29.0.0"));
		assertTrue(page.contains("name=\"licenseKey\""));

		page = h.postForm("/rdr/system/config/updateLicense.do", "licenseeName", "Example Ltd", "licenseKey", "NOT-A-PRODUCT-KEY",
			"company", "Example Ltd", "name", "Ann", "email", "ann@localhost", "phone", "1");
		assertTrue(page.contains(LicConstant.WWW_ERR_MSG));
		// The refused key is kept in the form together with the error, so it can be corrected.
		assertTrue(page.contains("value=\"NOT-A-PRODUCT-KEY\""));
		assertTrue(page.contains("6.29.0.0"));
	}

	@Test
	public void systemLogOfTodayShowsWhatTheProgramLoggedAtStart() throws Exception
	{
		Harness h = logon();
		assertTrue(h.get("/rdr/jsp/system/log/index.jsp").contains("src=\"/rdr/system/log/showSystemLog.do\""));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The page lists today's date as the selected option and shows the first page of up to 25
		// rows from index 0.
		String page = h.get("/rdr/system/log/showSystemLog.do?showDate=" + today + "&showSize=25&index=0");
		assertTrue(page.contains("<option value=\"" + today + "\" selected=\"selected\">"));
		// Starting while the licence server refuses logs the redirector as stopped, so today's log
		// holds that message.
		assertTrue(page.contains("[Redirector stopped]"));
	}
}
