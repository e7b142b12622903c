/*
 * Relays a set-user-profile request to the host that holds the user and streams that host's reply
 * back to the client. doPost parses the posted ObsRequest, resolves the host from its login name,
 * and calls forwardSetProfileRequest. If no host is found, it writes a no-such-user reply. This
 * follows the same path as the get-profile relay, except that the profile fields from the body are
 * also copied into the forwarded request.
 */
package com.ixdaria.rdr.obs.acb55;

import com.ixdaria.obs.BufferedFileOutputStream;
import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.ObsBackupRequest;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obs.ObsRequest;
import com.ixdaria.obs.UrlUtil;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetUserProfileRqt extends ObsReplyServlet
{
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		response.setContentType("text/plain");
		InputStream is = null;
		try
		{
			is = new BufferedInputStream(request.getInputStream());
			// The body must be parsed first, because both the login name and the profile fields
			// come from it.
			ObsBackupRequest obrq = new ObsRequest().readRequest(is);
			// A null host means the user is unknown, and the client gets the no-such-user reply.
			Host host = getHost("[acb55.SetUserProfileRqt.getHost] ", obrq.getLoginName());
			if (host != null) // user is found
			{
				forwardSetProfileRequest(obrq, host, request, response);
			}
			else // user is not found
			{
				writeNoSuchUser(response);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Config.getLogger().logObcError("[acb55.SetUserProfileRqt.doPost]", e);
			writeException(response, e);
		}
		finally
		{
			// Closes the request stream on every path, including after an exception.
			if (is != null)
				is.close();
		}
	}

	private void forwardSetProfileRequest(ObsBackupRequest obrq, Host host,
		HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		HttpConnection con = Config.getConnectionManager().getConnection(host.getProtocol());
		// Copies four query parameters, each URL-encoded, into the form u=A&ver=B&os=C&ip=D.
		String par = "u=" + UrlUtil.encode(request.getParameter("u"))
			+ "&" + "ver" + "=" + UrlUtil.encode(request.getParameter("ver"))
			+ "&" + "os" + "=" + UrlUtil.encode(request.getParameter("os"))
			+ "&" + "ip" + "=" + UrlUtil.encode(request.getParameter("ip"));
		String servletPath = request.getServletPath();
		// This URI is relative, e.g. "/obs/p?u=..." for servlet path "/p". The host and port are
		// passed to sendRequest separately.
		String uri = "/obs" + servletPath + "?" + par;
		// Carries over the login name, password and sequence; the two entries below add the
		// profile data.
		ObsRequest req = new ObsRequest(obrq.getLoginName(), obrq.getPassword(), obrq.getSequence());
		// Passes the body's OTHERS value through as a string.
		req.putString("OTHERS", obrq.getOthers());
		// The boolean is encoded as "Y" for true and "N" for false.
		req.putString("SEND_REPORT", (obrq.isSendReport()) ? "Y" : "N");
		OutputStream os = null;
		InputStream is = null;
		byte[] buf = new byte[32768];
		int len;
		try
		{
			is = con.sendRequest(host.getHostname(), Long.toString(host.getPort()), uri, req);
			os = new BufferedFileOutputStream(response.getOutputStream(), 32768);
			// Copies up to 32768 bytes per read until end of stream. Flushing each chunk passes it
			// to the client as it arrives.
			while ( (len = is.read(buf)) != -1)
			{
				os.write(buf, 0, len);
				os.flush();
			}
		}
		finally {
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
