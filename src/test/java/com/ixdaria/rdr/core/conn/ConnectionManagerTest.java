package com.ixdaria.rdr.core.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConnectionManagerTest
{
	private HttpServer server;
	private String port;

	/**
	 * /fail answers 500; any other path answers 200 with "method path?query" and the request body.
	 */
	@Before
	public void startServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				byte[] body = readAll(ex.getRequestBody());
				if (ex.getRequestURI().getPath().startsWith("/fail"))
				{
					ex.sendResponseHeaders(500, -1);
					ex.close();
					return;
				}
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				reply.write((ex.getRequestMethod() + " " + ex.getRequestURI() + "\n").getBytes("UTF-8"));
				reply.write(body);
				ex.sendResponseHeaders(200, reply.size());
				OutputStream out = ex.getResponseBody();
				out.write(reply.toByteArray());
				out.close();
			}
		});
		server.start();
		port = Integer.toString(server.getAddress().getPort());
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	@Test
	public void aReplyOf500ThrowsAnIOExceptionWithTheStatusLine() throws IOException
	{
		Map params = new LinkedHashMap();
		params.put("SysUser", "system");
		try
		{
			new ConnectionManager().getConnection("http").openStream("http://localhost:" + port + "/fail/obs/api/GetLicense.do", params);
			fail();
		}
		catch (IOException e)
		{
			assertTrue(e.getMessage(), e.getMessage().indexOf("HTTP/1.1 500 Internal Server Error") != -1);
		}
	}

	@Test
	public void parametersArePostedAsAFormAndNullGoesAsEmpty() throws IOException
	{
		Map params = new LinkedHashMap();
		params.put("SysUser", "sys user");
		params.put("LoginNameOnly", Boolean.TRUE);
		params.put("Empty", null);
		InputStream in = new ConnectionManager().getConnection("http").sendRequest("localhost", port, "/obs/api/ListUsers.do", params);
		assertEquals("POST /obs/api/ListUsers.do\nSysUser=sys+user&LoginNameOnly=true&Empty=", new String(readAll(in), "UTF-8"));
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
