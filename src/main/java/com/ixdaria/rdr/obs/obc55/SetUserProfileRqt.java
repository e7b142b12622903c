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
 * Implements logic to handle set user profile by forwarding the request to the back-end backup
 * server, including the back-up report setting.
 *
 */
public class SetUserProfileRqt extends ObsReplyServlet
{
	/**
	 * Handles a user profile update, including the report setting, by forwarding the parsed
	 * request to the back-end host and streaming back its reply; unlike the get handler, it has no
	 * stopped-server check.
	 */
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
			// A null host sends a no-such-user reply and nothing is forwarded.
			host = getHost("[obc55.SetUserProfileRqt.getHost] ", obsRequest.getLoginName());
			if (host == null)
			{
				writeNoSuchUser(response);
				return;
			}
			else
			{
				forwardSetUserProfile(obsRequest, host, request, response);
			}
		}
		catch (Exception x)
		{
			x.printStackTrace();
			Config.getLogger().logObcError("[obc55.SetUserProfileRqt.doPost]", x);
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

	/**
	 * The query keeps only u, ver, os and ip, with each value URL-encoded, under the "/obs"
	 * prefix.
	 */
	@SneakyThrows
	private void forwardSetUserProfile(ObsBackupRequest obsRequest, Host host, HttpServletRequest request, HttpServletResponse response)
	{
		HttpConnection connections = Config.getConnectionManager().getConnection(host.getProtocol());
		StringBuilder query = new StringBuilder();
		query.append("u=").append(UrlUtil.encode(request.getParameter("u"))); // Username
		query.append("&").append("ver").append("=").append(UrlUtil.encode(request.getParameter("ver"))); // Version
		query.append("&").append("os").append("=").append(UrlUtil.encode(request.getParameter("os"))); // OS string
		query.append("&").append("ip").append("=").append(UrlUtil.encode(request.getParameter("ip"))); // IP address
		String servletPath = request.getServletPath() + "?" + query;
		servletPath = "/obs" + servletPath;
		// No action type is passed here; the profile data travels as the OTHERS and SEND_REPORT
		// properties instead.
		ObsRequest sessionRequest = new ObsRequest(obsRequest.getLoginName(), obsRequest.getPassword(), obsRequest.getSequence());
		sessionRequest.putString("OTHERS", obsRequest.getOthers());
		// The report flag is sent as the single letter "Y" or "N".
		sessionRequest.putString("SEND_REPORT", obsRequest.isSendReport() ? "Y" : "N");

		OutputStream out = null; // Output
		InputStream in = null; // Input stream
		byte[] b = new byte[32 * 1024];
		int len = 0;
		try
		{
			in = connections.sendRequest(host.getHostname(), Long.toString(host.getPort()), servletPath, sessionRequest);
			out = new BufferedFileOutputStream(response.getOutputStream(), (32 * 1024)); // Handles large stream
			// Each chunk is flushed as it is copied, so a slow back end still streams steadily to
			// the client.
			while ((len = in.read(b)) != -1)
			{
				out.write(b, 0, len);
				out.flush();
			}
		}
		finally
		{
			// The output is closed before the input; the input is closed even if closing the
			// output throws.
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
