package launch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import stubs.BackupServerStub;
import stubs.LicenseServerStub;

/**
 * One running program for the whole test run (the redirector keeps its state in statics): Tomcat 6
 * with /rdr and /obs on a free localhost port, a licence-server stand-in, two backup-server stand-ins
 * (alice on host 1, bob on host 2) and a GreenMail SMTP server, with a fresh configuration folder.
 */
public class Harness
{
	private static Harness running;

	public final File conf;
	public final Launcher launcher;
	public final GreenMail mail;
	public final LicenseServerStub licenseServer;
	public final BackupServerStub host1;
	public final BackupServerStub host2;

	private Harness() throws Exception
	{
		File base = Files.createTempDirectory("rdr").toFile();
		conf = new File(base, "conf");
		mail = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", "smtp"));
		mail.start();
		licenseServer = LicenseServerStub.start(0);
		System.setProperty("rdr.license.server.url", "http://localhost:" + licenseServer.getPort() + "/");
		host1 = BackupServerStub.start(0, "system", "syspwd", "alice:alicepwd");
		host2 = BackupServerStub.start(0, "system", "syspwd", "bob:bobpwd");
		Launcher.writeConf(conf, host1.getPort(), host2.getPort(), mail.getSmtp().getPort());
		launcher = new Launcher(freePort(), base, conf);
		launcher.start();
		CookieHandler.setDefault(new CookieManager());
	}

	public static synchronized Harness get() throws Exception
	{
		if (running == null)
			running = new Harness();
		return running;
	}

	static int freePort() throws IOException
	{
		ServerSocket s = new ServerSocket(0);
		try
		{
			return s.getLocalPort();
		}
		finally
		{
			s.close();
		}
	}

	/** GET a path of the program, e.g. "/rdr/jsp/system/logon.jsp"; the reply body as text. */
	public String get(String path) throws IOException
	{
		return new String(send("GET", path, null, null), "UTF-8");
	}

	/** POST a form of name, value pairs. */
	public String postForm(String path, String... nameValues) throws IOException
	{
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < nameValues.length; i += 2)
			form.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		return new String(send("POST", path, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8")), "UTF-8");
	}

	/** POST a body as a backup client does. */
	public byte[] postBytes(String path, byte[] body) throws IOException
	{
		return send("POST", path, "application/octet-stream", body);
	}

	/** The status and Location of a request that is not followed. */
	public String[] head(String path) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection) new URL(launcher.url(path)).openConnection();
		c.setInstanceFollowRedirects(false);
		return new String[] { String.valueOf(c.getResponseCode()), c.getHeaderField("Location") };
	}

	private byte[] send(String method, String path, String type, byte[] body) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection) new URL(launcher.url(path)).openConnection();
		c.setRequestMethod(method);
		if (body != null)
		{
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		if (in != null)
		{
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				all.write(buf, 0, n);
			in.close();
		}
		return all.toByteArray();
	}
}
