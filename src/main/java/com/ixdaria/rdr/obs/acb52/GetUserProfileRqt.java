package com.ixdaria.rdr.obs.acb52;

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
 * Looks up the host owning the posted user and relays the profile request to it, streaming the
 * reply back unchanged.
 */
public class GetUserProfileRqt extends ObsReplyServlet

{
	/** {@inheritDoc} */
	@SuppressWarnings("Duplicates")
    @Override
	@SneakyThrows
	public void doPost(HttpServletRequest a_request, HttpServletResponse a_response)
	{
		a_response.setContentType("text/plain");

		InputStream is = null;

		try
		{
			// Parse the CGI parameters

			is = new BufferedInputStream(a_request.getInputStream());

			// The user name used for the host lookup comes from the posted body, not from the "u"
			// query parameter.
			ObsBackupRequest req = new ObsRequest().readRequest(is);

			// Get the host object

			Host host = getHost("[acb52.GetUserProfileRqt.getHost] ", req.getLoginName());

			// An unknown user gets the no-such-user reply and nothing is forwarded.
			if (host == null)
			{
				writeNoSuchUser(a_response);
			}
			else
			{
				proxyRequest(req, host, a_request, a_response);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			Config.getLogger().logObcError("[acb52.GetUserProfileRqt.doPost]", e);

			// Errors go back to the client as the response body rather than as an HTTP error
			// status.
			writeException(a_response, e);

			return;
		}
		finally
		{
			if (is != null)
			{
                is.close();
            }
		}
	}

	/**
	 * Proxy the request to the specific OBC server.
	 *
	 * @param a_req - The java ObsBackupRequest class
	 * @param a_host - The java Host class
	 * @param a_httpRequest - The java HttpServletRequest class
	 * @param a_httpResponse - The java HttpServletResponse class
	 */
	@SneakyThrows
	private void proxyRequest(ObsBackupRequest a_req, Host a_host, HttpServletRequest a_httpRequest,
	    HttpServletResponse a_httpResponse)
	{
		HttpConnection hc = Config.getConnectionManager().getConnection(a_host.getProtocol());

		String query;

		// Null parameters are passed to UrlUtil.encode as they are; the order u, ver, os, ip is
		// the order the host receives.
		query = "u=" + UrlUtil.encode(a_httpRequest.getParameter("u")) + "&"
				+ "ver" + "=" + UrlUtil.encode(a_httpRequest.getParameter("ver")) + "&"
				+ "os" + "=" + UrlUtil.encode(a_httpRequest.getParameter("os")) + "&"
				+ "ip" + "=" + UrlUtil.encode(a_httpRequest.getParameter("ip"));

		// The servlet path is reused under "/obs", so the host sees the same request name as the
		// client sent.
		String urlQuery = "/obs" + a_httpRequest.getServletPath() + "?" + query;

		// Only user name, password and sequence are forwarded; other fields of the posted
		// request are dropped.
		ObsRequest req = new ObsRequest(a_req.getLoginName(), a_req.getPassword(), a_req
		    .getSequence());

		OutputStream os = null;

		InputStream is = null;

		byte[] buf = new byte[32*1024];

		int l = 0;

		try
		{
			is = hc.sendRequest(a_host.getHostname(), Long.toString(a_host.getPort()), urlQuery, req);
			os = new BufferedFileOutputStream(a_httpResponse.getOutputStream(), buf.length);

			// Flushing after every 32 KB chunk pushes data to the client while the host is still
			// sending.
			while ((l = is.read(buf)) != -1)
			{
				os.write(buf, 0, l);

				os.flush();
			}
		}
		finally
		{
			// The client stream is closed before the host stream; the host stream is closed even
			// if closing the client stream throws.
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
