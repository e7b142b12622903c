package com.ixdaria.rdr.obs.obc41;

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
 * Servlet that forwards a get-user-profile call to the user's host and streams that host's reply
 * back unchanged.
 */
public class GetUserProfileRqt extends ObsReplyServlet
{
	/**
	 * Proxies the request of the host to the real OBS
	 */
	@SneakyThrows
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	{
		response.setContentType("text/plain");
		InputStream in = null;

		try
		{
			in = new BufferedInputStream(request.getInputStream());
			// The body is read before the stopped check, so even a stopped server consumes the
			// request.
			ObsBackupRequest obsRequest = new ObsRequest().readRequest(in);

			// Check if RDR is stopped
			if (Config.getLicenseKeyParam().isRDRStopped())
			{
				writeServerStopped(response);
				return;
			}

			// Get the Host record matching the ObsBackupReqeust
			String errorMsgPrefix = "[obc41.GetUserProfileRqt.getHost] ";
			// A null host means no host is mapped to this user name, answered as no-such-user.
			Host host = getHost(errorMsgPrefix, obsRequest.getLoginName());

			// Check for null in host, return no-such-user error message
			// in case there is no host found for the specific user name
			if (host == null)
			{
				// Write response with no-such-user error message
				writeNoSuchUser(response);
			}
			else
			{
				// Process proxy request
				proxyRequest(obsRequest, host, request, response);
			}
		}
		catch (Exception e)
		{
			// Any failure, including one thrown during proxying, is written to the client as an
			// exception reply.
			e.printStackTrace();
			Config.getLogger().logObcError("[obc41.GetUserProfileRqt.doPost]", e);

			// Write response with exception
			writeException(response, e);
		}
		finally
		{
			if (in != null) in.close();
		}
	}

	@SneakyThrows
	private void proxyRequest(ObsBackupRequest obsRequest, Host host, HttpServletRequest httpRequest, HttpServletResponse response)
	{
		HttpConnection conn = Config.getConnectionManager().getConnection(host.getProtocol());

		// Only these four query parameters are forwarded; others are dropped.
		String queryString = "u=" + UrlUtil.encode(httpRequest.getParameter("u")) + "&ver=" + UrlUtil.encode(httpRequest.getParameter("ver")) + "&os=" + UrlUtil.encode(httpRequest.getParameter("os")) + "&ip=" + UrlUtil.encode(httpRequest.getParameter("ip"));
		String urlPath = "/obs" + httpRequest.getServletPath() + "?" + queryString;
		
		// Only the credentials and sequence are carried over to the forwarded request.
		ObsRequest burRequest = new ObsRequest(obsRequest.getLoginName(), obsRequest.getPassword(), obsRequest.getSequence());
		OutputStream clientOut = null;
		InputStream proxyIn = null;
		int read = 0;

		byte[] bytes = new byte[32768];

		try
		{
			// Write server raw response back to client
			proxyIn = conn.sendRequest(host.getHostname(), Long.toString(host.getPort()), urlPath, burRequest);
			clientOut = new BufferedFileOutputStream(response.getOutputStream(), 32768);
			while ((read = proxyIn.read(bytes)) != -1)
			{
				clientOut.write(bytes, 0, read);
				// Flushing after every chunk passes data to the client as it arrives.
				clientOut.flush();
			}
		}
		finally
		{
			// The client stream is closed first; the host stream is closed even if that fails.
			try
			{
				if (clientOut != null) clientOut.close();
			}
			finally
			{
				if (proxyIn != null) proxyIn.close();
			}
		}
	}
}
