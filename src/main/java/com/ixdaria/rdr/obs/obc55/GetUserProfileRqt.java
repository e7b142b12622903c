/*
 * Relays a user profile request to the back-end backup server that holds the user's account.
 * doPost reads the request body, replies early if the server is marked stopped or the login name
 * has no host, and otherwise calls forwardUserProfile, which rebuilds the call for that host and
 * copies its reply into this response unchanged.
 */
package com.ixdaria.rdr.obs.obc55;

import com.ixdaria.obs.BufferedFileOutputStream;
import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.ObsBackupRequest;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obs.ObsRequest;
import com.ixdaria.obs.UrlUtil;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

/**
 * Implements logic to handle get user profile by forwarding the request to the back-end backup
 * server.
 *
 */
public class GetUserProfileRqt extends ObsReplyServlet
{
	@SneakyThrows
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	{
		// Return data must be in plain text
		response.setContentType("text/plain");

		ObsBackupRequest obsRequest = null;
		Host host = null;

		InputStream in = null;

		/// The following block obtains information from request
		try
		{
			in = new BufferedInputStream(request.getInputStream());
			obsRequest = new ObsRequest().readRequest(in);
			// The body is read before this check, so even a stopped server consumes the whole
			// request before answering.
			if(Config.getLicenseKeyParam().isRDRStopped())
			{
				writeServerStopped(response);
				return;
			}

			// The host is chosen by the login name inside the body, not by the u parameter; a null
			// result produces a no-such-user reply and nothing is forwarded.
			host = getHost("[obc55.GetUserProfileRqt.getHost] ", obsRequest.getLoginName());
			if (host == null)
			{
				writeNoSuchUser(response);
				return;
			}
			else
			{
				forwardUserProfile(obsRequest, host, request, response);
			}
		}
		catch (Exception x)
		{
			// Every failure in reading, lookup or forwarding ends here and is logged and answered
			// with an error reply.
			x.printStackTrace();
			Config.getLogger().logObcError("[obc55.GetUserProfileRqt.doPost]", x);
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
	private void forwardUserProfile(ObsBackupRequest obsRequest, Host host, HttpServletRequest request, HttpServletResponse response)
	{
		HttpConnection connections = Config.getConnectionManager().getConnection(host.getProtocol());
		// Only the u, ver, os and ip parameters are passed on, each URL-encoded; any other query
		// parameter of the incoming request is dropped.
		StringBuilder query = new StringBuilder();
		query.append("u=").append(UrlUtil.encode(request.getParameter("u"))); // Username
		query.append("&").append("ver").append("=").append(UrlUtil.encode(request.getParameter("ver"))); // Version
		query.append("&").append("os").append("=").append(UrlUtil.encode(request.getParameter("os"))); // OS string
		query.append("&").append("ip").append("=").append(UrlUtil.encode(request.getParameter("ip"))); // IP address
		String servletPath = request.getServletPath() + "?" + query;
		// For a servlet path of /p and u=alice, ver=5, the path becomes
		// /obs/p?u=alice&ver=5&os=...&ip=..., sent to the host's own name and port.
		servletPath = "/obs" + servletPath;
		// The action type is carried over along with user name, password and sequence.
		ObsRequest sessionRequest = new ObsRequest(obsRequest.getLoginName(), obsRequest.getPassword(), obsRequest.getSequence(), obsRequest.getActionType());

		OutputStream out = null; // Output
		InputStream in = null; // Input stream
		byte[] b = new byte[32 * 1024];
		int len = 0;
		try
		{
			in = connections.sendRequest(host.getHostname(), Long.toString(host.getPort()), servletPath, sessionRequest);
			out = new BufferedFileOutputStream(response.getOutputStream(), (32 * 1024)); // Handles large stream
			// The reply is copied in 32 KB chunks and flushed after each one, so the client
			// receives data as it arrives rather than after the whole reply.
			while ((len = in.read(b)) != -1)
			{
				out.write(b, 0, len);
				out.flush();
			}
		}
		finally
		{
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
