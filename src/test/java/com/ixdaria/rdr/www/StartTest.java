package com.ixdaria.rdr.www;

import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.ixdaria.rdr.core.Config;

import launch.Harness;

/**
 * The program's start in Tomcat: the licence server refuses, the redirector ends stopped and mails
 * the alert to the administrator contact.
 */
public class StartTest
{
	@Test
	public void refusedLicenceStopsTheRedirectorAndMailsTheAlert() throws Exception
	{
		Harness h = Harness.get();
		assertTrue(h.licenseServer.getRequestCount() > 0);
		assertTrue(Config.getLicenseKeyParam().isRDRStopped());
		assertTrue(h.mail.waitForIncomingEmail(10000, 1));
		MimeMessage alert = h.mail.getReceivedMessages()[0];
		assertTrue(alert.getAllRecipients()[0].toString().contains("admin@localhost"));
		assertTrue(h.get("/obs/obc/LocateObsr?LoginName=alice").contains("SERVER_STOPPED"));
		assertTrue(h.get("/rdr/jsp/system/logon.jsp").contains("systemLogonForm"));
	}
}
