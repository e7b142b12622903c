/*
 * Relays a user-profile request to the host that holds the user and streams that host's reply back
 * to the client. doPost parses the posted ObsRequest, resolves the host from its login name, and
 * hands off to forwardUserProfileRequest. If no host is found, it writes a no-such-user reply. Any
 * exception is logged and turned into an error reply.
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

public class GetUserProfileRqt extends ObsReplyServlet
{
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		response.setContentType("text/plain");
		InputStream is = null;
		try
		{
			is = new BufferedInputStream(request.getInputStream());
			// The body must be parsed before the lookup, because the login name used to find the
			// host comes from it.
			ObsBackupRequest obrq = new ObsRequest().readRequest(is);
			// A null result means the login name has no host, which leads to the no-such-user
			// reply below.
			Host host = getHost("[acb55.GetUserProfileRqt.getHost] ", obrq.getLoginName());
			if (host != null) // user is found
			{
				forwardUserProfileRequest(obrq, host, request, response);
			}
			else // user is not found
			{
				writeNoSuchUser(response);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Config.getLogger().logObcError("[acb55.GetUserProfileRqt.doPost]", e);
			writeException(response, e);
		}
		finally
		{
			// Closes the request stream on every path, including after an exception.
			if (is != null)
				is.close();
		}
	}

	private void forwardUserProfileRequest(ObsBackupRequest obrq, Host host,
		HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		HttpConnection con = Config.getConnectionManager().getConnection(host.getProtocol());
		// Copies four query parameters, each URL-encoded, into the form u=A&ver=B&os=C&ip=D for
		// the upstream call.
		String par = "u=" + UrlUtil.encode(request.getParameter("u"))
			+ "&" + "ver" + "=" + UrlUtil.encode(request.getParameter("ver"))
			+ "&" + "os" + "=" + UrlUtil.encode(request.getParameter("os"))
			+ "&" + "ip" + "=" + UrlUtil.encode(request.getParameter("ip"));
		String servletPath = request.getServletPath();
		// This URI is relative: for a servlet path "/p" it becomes "/obs/p?u=...". The hostname
		// and port are passed separately to sendRequest.
		String uri = "/obs" + servletPath + "?" + par;
		// Only the login name, password and sequence from the parsed body are carried into the new
		// request.
		ObsRequest req = new ObsRequest(obrq.getLoginName(), obrq.getPassword(), obrq.getSequence());
		OutputStream os = null;
		InputStream is = null;
		byte[] buf = new byte[32768];
		int len;
		try
		{
			is = con.sendRequest(host.getHostname(), Long.toString(host.getPort()), uri, req);
			os = new BufferedFileOutputStream(response.getOutputStream(), 32768);
			// Copies until end of stream, up to 32768 bytes per read. Flushing after each chunk
			// passes data to the client as it arrives.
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
