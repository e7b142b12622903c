package com.ixdaria.rdr.core.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.InitFile;
import com.ixdaria.rdr.core.TestConfig;
import com.ixdaria.rdr.core.lic.LicConstant;
import com.ixdaria.rdr.core.util.ServerConnector;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;

import stubs.LicenseServerStub;

public class LicenseRefusedStartTest
{
	private GreenMail smtp;
	private LicenseServerStub licenceServer;

	@After
	public void stop()
	{
		Config.stop();
		System.clearProperty(ServerConnector.SERVER_URL_PROPERTY);
		licenceServer.stop();
		smtp.stop();
	}

	@Test
	public void aStartTheLicenceServerRefusesEndsStoppedAndMailsTheAlert() throws Exception
	{
		ServerSocket free = new ServerSocket(0);
		int smtpPort = free.getLocalPort();
		free.close();
		smtp = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", "smtp"));
		smtp.start();
		licenceServer = LicenseServerStub.start(0);
		System.setProperty(ServerConnector.SERVER_URL_PROPERTY, "http://localhost:" + licenceServer.getPort() + "/");

		// the shipped settings with a mail server and an administrator to alert
		String rdrXml = new String(Files.readAllBytes(new File("src/main/conf/rdr.xml").toPath()), StandardCharsets.UTF_8);
		int end = rdrXml.lastIndexOf("</Key>");
		rdrXml = rdrXml.substring(0, end)
			+ "        <Key name=\"com.ixdaria.rdr.core.key.rdr.SmtpServer\" content=\"\" allowMultiple=\"Y\">\n"
			+ "            <Value name=\"rsv-id\" type=\"string\" data=\"SmtpServer-1000001\" />\n"
			+ "            <Value name=\"rsv-host-name\" type=\"string\" data=\"127.0.0.1:" + smtpPort + "\" />\n"
			+ "            <Value name=\"rsv-login-name\" type=\"string\" data=\"\" />\n"
			+ "            <Value name=\"rsv-password\" type=\"string\" data=\"\" />\n"
			+ "            <Value name=\"rsv-hashed-password\" type=\"boolean\" data=\"N\" />\n"
			+ "        </Key>\n"
			+ "        <Key name=\"com.ixdaria.rdr.core.key.rdr.AdminContact\" content=\"\" allowMultiple=\"Y\">\n"
			+ "            <Value name=\"rsv-id\" type=\"string\" data=\"AdminContact-1000001\" />\n"
			+ "            <Value name=\"rsv-contact-name\" type=\"string\" data=\"Admin\" />\n"
			+ "            <Value name=\"rsv-email\" type=\"string\" data=\"admin@localhost\" />\n"
			+ "        </Key>\n"
			+ rdrXml.substring(end);
		File conf = TestConfig.confDir();
		conf.mkdirs();
		for (File f : conf.listFiles())
		{
			if (f.isFile())
				f.delete();
		}
		Files.write(new File(conf, "rdr.xml").toPath(), rdrXml.getBytes(StandardCharsets.UTF_8));
		// a stop left by an earlier start in this JVM would skip the licence sync
		InitFile.LicenseKeyParam.startRDR();

		TestConfig.start();

		assertTrue(licenceServer.getRequestCount() > 0);
		assertTrue(Config.getLicenseKeyParam().isRDRStopped());
		assertEquals(LicConstant.RDR_STOPPED_MSG, InitFile.LicenseKeyParam.getLicError());
		assertEquals("", Config.getLicenseKeyParam().getLicenseKey());
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		boolean alerted = false;
		for (MimeMessage mail : smtp.getReceivedMessages())
		{
			alerted |= mail.getSubject().startsWith(LicConstant.LIC_EMAIL_SUBJECT)
				&& "admin@localhost".equals(((InternetAddress)mail.getAllRecipients()[0]).getAddress());
		}
		assertTrue(alerted);
	}
}
