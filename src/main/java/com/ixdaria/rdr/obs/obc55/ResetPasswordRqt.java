/*
 * Forwards a password reset to the back-end backup server that holds the named user. The user is
 * taken from the u query parameter, not from the request body, and forwardResetPassword sends only
 * u and ver to a URL built from the host's protocol, name and port, then relays the reply
 * unchanged.
 */
package com.ixdaria.rdr.obs.obc55;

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

import lombok.SneakyThrows;

/**
 * Implements logic to handle reset password request.
 *
 */
public class ResetPasswordRqt extends ObsReplyServlet
{
	/**
	 * GET and POST are handled identically.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse reponse)
	{
		doPost(request, reponse);
	}

	@SneakyThrows
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	{
		// Return data must be in plain text
		response.setContentType("text/plain");

		// This parameter, not the body, decides which host receives the reset.
		String u = request.getParameter("u"); // User name
		Host host = null;

		InputStream in = null;

		/// The following block obtains information from request
		try
		{
			in = new BufferedInputStream(request.getInputStream());
			// The request body is read but its content is not used
			new ObsRequest().readRequest(in);
			host = getHost("[obc55.ResetPasswordRqt.getHost] ", u);

			if (host == null)
			{
				writeNoSuchUser(response);
				return;
			}
			else
			{
				forwardResetPassword(host, request, response);
			}
		}
		catch (Exception x)
		{
			x.printStackTrace();
			Config.getLogger().logObcError("[obc55.ResetPasswordRqt.doPost] ", x);
			writeException(response, x);
			return;
		}
		finally
		{
			if (in != null)
			{
				in.close();
			}
		}
	}

	@SneakyThrows
	private void forwardResetPassword(Host host, HttpServletRequest request, HttpServletResponse response)
	{
		HttpConnection connections = Config.getConnectionManager().getConnection(host.getProtocol());
		// Unlike the profile requests, no login, password or sequence is sent; the backend gets
		// only these two values.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("u", request.getParameter("u"));
		params.put("ver", request.getParameter("ver"));
		String servletPath = request.getServletPath();
		String url = host.getProtocol() + "://" + host.getHostname() + ":" + Long.toString(host.getPort()) + "/obs" + servletPath;

		OutputStream out = null; // Output
		InputStream in = null; // Input stream
		byte[] b = new byte[32 * 1024];
		int len = 0;
		try
		{
			in = connections.openStream(url, params);
			out = new BufferedFileOutputStream(response.getOutputStream(), (32 * 1024)); // Handles large stream
			// Each 32 KB chunk is flushed as soon as it is written.
			while ((len = in.read(b)) != -1)
			{
				out.write(b, 0, len);
				out.flush();
			}
		}
		catch (IOException e)
		{
			// Only I/O failures are handled here; other exceptions propagate to doPost, which logs
			// them and writes its own error reply.
			e.printStackTrace();
			Config.getLogger().logObcError("[obc55.ResetPasswordRqt.resetPassword] ", e);
			// An error reply is possible only while nothing has been relayed.
			if (out == null)
				writeException(response, e);
			return;
		}
		finally
		{
			// Output is closed before input, and input is still closed if closing the output
			// throws.
			try
			{
				if (out != null)
				{
					out.close();
				}
			}
			finally
			{
				if (in != null)
				{
					in.close();
				}
			}
		}
	}
}
