package com.ixdaria.rdr.core;

import com.ixdaria.rdr.core.log.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.servlet.ServletContext;

/**
 * Test helper: a fresh configuration folder (a copy of src/main/conf) and Config.init on it. The
 * folder is fixed once per JVM (InitFile reads tc.rdr.conf.path when it is loaded), so each start
 * empties it first.
 */
public class TestConfig
{
	/**
	 * Sets catalina.base and tc.rdr.conf.path to a temporary folder unless they are set already,
	 * and returns the configuration folder.
	 */
	public static synchronized File confDir() throws IOException
	{
		// Set only when absent, so values given to the JVM take precedence.
		if (System.getProperty("catalina.base") == null)
			System.setProperty("catalina.base", Files.createTempDirectory("rdr-base").toString());
		if (System.getProperty("tc.rdr.conf.path") == null)
			System.setProperty("tc.rdr.conf.path", new File(System.getProperty("catalina.base"), "conf").getAbsolutePath());
		// Read after the properties are set, because InitFile takes tc.rdr.conf.path when the
		// class loads.
		return InitFile.confDir;
	}

	/**
	 * Empties the configuration folder, copies the shipped settings into it and runs Config.init.
	 */
	public static void startFresh() throws Exception
	{
		File conf = confDir();
		conf.mkdirs();
		File[] files = conf.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			// Only plain files are deleted; subfolders and their contents stay from earlier
			// starts.
			if (files[i].isFile())
				files[i].delete();
		}
		// Relative to the working directory, so tests must run from the project root; the other
		// settings files are written by Config.init.
		Files.copy(new File("src/main/conf/rdr.xml").toPath(), new File(conf, "rdr.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		start();
	}

	public static void start() throws Exception
	{
		Config.init(new Logger(context()));
	}

	/**
	 * A servlet context whose log goes to standard output.
	 */
	public static ServletContext context()
	{
		return (ServletContext)Proxy.newProxyInstance(TestConfig.class.getClassLoader(), new Class[] { ServletContext.class }, new InvocationHandler()
		{
			// Every call returns null, so a method with a primitive return type would throw
			// NullPointerException.
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				if ("log".equals(method.getName()))
				{
					System.out.println(args[0]);
					// Only log(String, Throwable) reaches this branch; log(Exception, String)
					// prints the exception as the message.
					if (args.length > 1 && args[1] instanceof Throwable)
						((Throwable)args[1]).printStackTrace(System.out);
				}
				return null;
			}
		});
	}
}
