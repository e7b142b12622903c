/*
 * Relays a password-reset request to the host that holds the named user and streams the reply
 * back. Unlike the profile relays, the user is taken from the "u" query parameter, and the request
 * is sent to an absolute URL with a parameter map. IOExceptions from the relay are handled inside
 * forwardResetPasswordRequest. Other failures reach doPost, which logs them and writes an error
 * reply.
 */
package com.ixdaria.rdr.obs.acb55;

import com.ixdaria.obs.BufferedFileOutputStream;
import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obs.ObsRequest;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResetPasswordRqt extends ObsReplyServlet
{
	/**
	 * GET requests are handled exactly like POST.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		doPost(request, response);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		response.setContentType("text/plain");
		String user = request.getParameter("u");
		InputStream is = null;

		try
		{
			is = new BufferedInputStream(request.getInputStream());
			// The body is read but its result is discarded; nothing from it is used afterwards.
			new ObsRequest().readRequest(is);
			
			// The lookup uses the query parameter "u", not a login name from the body. A null host
			// gives the no-such-user reply.
			Host host = getHost("[acb55.ResetPasswordRqt.getHost] ", user);
			if (host != null) // user is found
			{
				forwardResetPasswordRequest(host, request, response);
			}

			else // user is not found
			{
				writeNoSuchUser(response);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Config.getLogger().logObcError("[acb55.ResetPasswordRqt.doPost] ", e);
			writeException(response, e);
		}
		finally
		{
			if (is != null)
				is.close();
		}
	}

	private void forwardResetPasswordRequest(Host host, HttpServletRequest request,
		HttpServletResponse response) throws Exception
	{
		HttpConnection con = Config.getConnectionManager().getConnection(host.getProtocol());
		// Only "u" and "ver" are forwarded; "os" and "ip" are not sent on this path.
		HashMap map = new HashMap(2);
		map.put("u", request.getParameter("u"));
		map.put("ver", request.getParameter("ver"));

		String servletPath = request.getServletPath();
		String uri = host.getProtocol() + "://" + host.getHostname() + ":" + Long.toString(host.getPort()) + "/obs" + servletPath;

		OutputStream os = null;
		InputStream is = null;
		byte[] buf = new byte[32768];
		int len;
		try
		{
			is = con.openStream(uri, map);
			os = new BufferedFileOutputStream(response.getOutputStream(), 32768);
			while ( (len = is.read(buf)) != -1)
			{
				os.write(buf, 0, len);
				os.flush();
			}
		}
		catch (IOException e)
		{
			// An IOException is logged here and not rethrown, so doPost does not also write an
			// error reply for it.
			e.printStackTrace();
			Config.getLogger().logObcError("[acb55.ResetPasswordRqt.resetPassword] ", e);
			// An error reply is possible only while nothing has been relayed.
			if (os == null)
				writeException(response, e);
			// Returning still runs the finally block below, so both streams are closed.
			return;
		}
		finally
		{
			// The nested finally still closes the upstream stream if closing the response stream
			// throws.
			try
			{
				if (os != null)
				{
					os.close();
				}
			}
			finally
			{
				if (is != null)
				{
					is.close();
				}
			}
		}
	}
}
