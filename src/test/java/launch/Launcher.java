package launch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.catalina.Context;
import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Embedded;

/**
 * Runs the redirector in Tomcat 6 on localhost: the /rdr context (a copy of src/main/webapp in
 * catalina.base/webapps/rdr, where the program looks for its documents) and the /obs front context
 * (src/main/obs-webapp), both loading the compiled classes from the class path. Used by the tests and
 * by the start command in the README.
 */
public class Launcher
{
	private static final String DEFAULT_WEB_XML =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
		+ "<servlet><servlet-name>default</servlet-name><servlet-class>org.apache.catalina.servlets.DefaultServlet</servlet-class>"
		+ "<init-param><param-name>listings</param-name><param-value>false</param-value></init-param><load-on-startup>1</load-on-startup></servlet>\n"
		+ "<servlet><servlet-name>jsp</servlet-name><servlet-class>org.apache.jasper.servlet.JspServlet</servlet-class>"
		+ "<init-param><param-name>fork</param-name><param-value>false</param-value></init-param><load-on-startup>3</load-on-startup></servlet>\n"
		+ "<servlet-mapping><servlet-name>default</servlet-name><url-pattern>/</url-pattern></servlet-mapping>\n"
		+ "<servlet-mapping><servlet-name>jsp</servlet-name><url-pattern>*.jsp</url-pattern></servlet-mapping>\n"
		+ "<session-config><session-timeout>30</session-timeout></session-config>\n"
		+ "<mime-mapping><extension>pdf</extension><mime-type>application/pdf</mime-type></mime-mapping>\n"
		+ "<mime-mapping><extension>js</extension><mime-type>text/javascript</mime-type></mime-mapping>\n"
		+ "<mime-mapping><extension>css</extension><mime-type>text/css</mime-type></mime-mapping>\n"
		+ "<welcome-file-list><welcome-file>index.jsp</welcome-file></welcome-file-list>\n"
		+ "</web-app>\n";

	private final int port;
	private final File base;
	private Embedded tomcat;

	/**
	 * @param port   HTTP port on localhost
	 * @param base   catalina.base: work files and conf/web.xml go there
	 * @param conf   the redirector's configuration folder (tc.rdr.conf.path), holding rdr.xml
	 */
	public Launcher(int port, File base, File conf)
	{
		this.port = port;
		this.base = base;
		System.setProperty("tc.rdr.conf.path", conf.getAbsolutePath());
	}

	public String url(String path)
	{
		return "http://localhost:" + port + path;
	}

	public void start() throws Exception
	{
		new File(base, "conf").mkdirs();
		new File(base, "webapps").mkdirs();
		write(new File(base, "conf/web.xml"), DEFAULT_WEB_XML);
		tomcat = new Embedded();
		tomcat.setCatalinaHome(base.getAbsolutePath());
		tomcat.setCatalinaBase(base.getAbsolutePath());
		Engine engine = tomcat.createEngine();
		engine.setName("rdr");
		engine.setDefaultHost("localhost");
		Host host = tomcat.createHost("localhost", new File(base, "webapps").getAbsolutePath());
		engine.addChild(host);
		File project = projectDir();
		File rdr = new File(base, "webapps/rdr");
		copyDir(new File(project, "src/main/webapp"), rdr);
		host.addChild(context("/rdr", rdr));
		File obsDir = new File(base, "webapps/obs");
		copyDir(new File(project, "src/main/obs-webapp"), obsDir);
		Context obs = context("/obs", obsDir);
		obs.setCrossContext(true);
		host.addChild(obs);
		tomcat.addEngine(engine);
		Connector connector = tomcat.createConnector("localhost", port, false);
		connector.setURIEncoding("UTF-8");
		tomcat.addConnector(connector);
		tomcat.start();
	}

	public void stop() throws Exception
	{
		if (tomcat != null)
			tomcat.stop();
		tomcat = null;
	}

	private Context context(String path, File docBase)
	{
		Context context = tomcat.createContext(path, docBase.getAbsolutePath());
		context.setParentClassLoader(Launcher.class.getClassLoader());
		context.setReloadable(false);
		return context;
	}

	private static File projectDir()
	{
		File dir = new File(System.getProperty("user.dir"));
		while (dir != null && !new File(dir, "pom.xml").exists())
			dir = dir.getParentFile();
		return dir;
	}

	private static void write(File f, String text) throws IOException
	{
		OutputStream out = new FileOutputStream(f);
		try
		{
			out.write(text.getBytes("UTF-8"));
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Start command: {@code Launcher [port]}. Starts the stand-ins first: the licence server on
	 * localhost:18090, two backup servers on localhost:18081 (user alice) and localhost:18082 (user bob),
	 * both with system login "system"/"syspwd", and a GreenMail SMTP server on localhost:3025.
	 * The configuration folder is run/conf: on the first start a copy of src/main/conf with both backup
	 * servers, the SMTP server and an administrator contact added.
	 */
	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File run = new File(projectDir(), "run");
		File conf = new File(run, "conf");
		new com.icegreen.greenmail.util.GreenMail(new com.icegreen.greenmail.util.ServerSetup(3025, "127.0.0.1", "smtp")).start();
		System.setProperty("rdr.license.server.url", "http://localhost:" + stubs.LicenseServerStub.start(18090).getPort() + "/");
		stubs.BackupServerStub.start(18081, "system", "syspwd", "alice:alicepwd");
		stubs.BackupServerStub.start(18082, "system", "syspwd", "bob:bobpwd");
		if (!new File(conf, "rdr.xml").exists())
			writeConf(conf, 18081, 18082, 3025);
		final Launcher launcher = new Launcher(port, run, conf);
		launcher.start();
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				try
				{
					launcher.stop();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		System.out.println("rdr: " + launcher.url("/rdr/jsp/system/logon.jsp"));
		Thread.currentThread().join();
	}

	/**
	 * Writes a configuration folder: a copy of src/main/conf whose rdr.xml also names two backup servers
	 * (localhost, system login "system"/"syspwd"), an SMTP server on localhost and an administrator contact.
	 */
	public static void writeConf(File conf, int host1, int host2, int smtp) throws IOException
	{
		copyDir(new File(projectDir(), "src/main/conf"), conf);
		File rdrXml = new File(conf, "rdr.xml");
		String xml = new String(java.nio.file.Files.readAllBytes(rdrXml.toPath()), "UTF-8");
		String added = host("Host-1000001", host1) + host("Host-1000002", host2)
			+ key("SmtpServer", "SmtpServer-1000001", "<Value name=\"rsv-host-name\" type=\"string\" data=\"localhost:" + smtp + "\"/>"
				+ "<Value name=\"rsv-login-name\" type=\"string\" data=\"\"/><Value name=\"rsv-password\" type=\"string\" data=\"\"/>"
				+ "<Value name=\"rsv-hashed-password\" type=\"boolean\" data=\"N\"/>")
			+ key("AdminContact", "AdminContact-1000001", "<Value name=\"rsv-contact-name\" type=\"string\" data=\"Admin\"/>"
				+ "<Value name=\"rsv-email\" type=\"string\" data=\"admin@localhost\"/>");
		int end = xml.lastIndexOf("</Key>");
		write(rdrXml, xml.substring(0, end) + added + xml.substring(end));
	}

	private static String host(String id, int port)
	{
		return key("Host", id, "<Value name=\"rsv-system-login-name\" type=\"string\" data=\"system\"/>"
			+ "<Value name=\"rsv-system-password\" type=\"string\" data=\"syspwd\"/>"
			+ "<Value name=\"rsv-hashed-password\" type=\"boolean\" data=\"N\"/>"
			+ "<Value name=\"rsv-protocol\" type=\"string\" data=\"http\"/>"
			+ "<Value name=\"rsv-hostname\" type=\"string\" data=\"localhost\"/>"
			+ "<Value name=\"rsv-port\" type=\"long\" data=\"" + port + "\"/>"
			+ "<Value name=\"rsv-status\" type=\"string\" data=\"enable\"/>");
	}

	private static String key(String type, String id, String values)
	{
		return "<Key name=\"com.ixdaria.rdr.core.key.rdr." + type + "\" content=\"\" allowMultiple=\"Y\">"
			+ "<Value name=\"rsv-id\" type=\"string\" data=\"" + id + "\"/>" + values + "</Key>\n";
	}

	static void copyDir(File from, File to) throws IOException
	{
		to.mkdirs();
		File[] files = from.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++)
		{
			File target = new File(to, files[i].getName());
			if (files[i].isDirectory())
				copyDir(files[i], target);
			else
				java.nio.file.Files.copy(files[i].toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
