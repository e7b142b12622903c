/*
 * Relays a user-profile fetch from a client to the host that owns the login. doPost parses the
 * posted body, replies "server stopped" when the license says so, then looks up the host for the
 * login name and either writes a no-such-user reply or calls forwardRequest. forwardRequest posts
 * a reduced request to that host and streams the host's reply back as this response. An exception
 * from any step is printed, logged and written back as an error reply.
 */
package com.ixdaria.rdr.obs.obc44;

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

public class GetUserProfileRqt
	extends ObsReplyServlet
{
	@SneakyThrows
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
	{
		resp.setContentType("text/plain");

		InputStream is = null;
	
		try
		{
			is = new BufferedInputStream(req.getInputStream());
			ObsRequest obsReq = new ObsRequest();
			ObsBackupRequest obsBkReq = obsReq.readRequest(is);
	
			// The body is parsed before this check, so a stopped server still reads the request,
			// and the finally block closes the stream after the early return.
			if(Config.getLicenseKeyParam().isRDRStopped())
			{
				writeServerStopped(resp);
				return;
			}

			Host host = getHost("[obc44.GetUserProfileRqt.getHost] ", obsBkReq.getLoginName());
			if (host == null)
			{
				writeNoSuchUser(resp);
			}
			else
			{
				forwardRequest(obsBkReq, host, req, resp);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Config.getLogger().logObcError("[obc44.GetUserProfileRqt.doPost]", ex);
			writeException(resp, ex);
		}
		finally
		{
			if (is != null) is.close();
		}
	}

	@SneakyThrows
	private void forwardRequest(ObsBackupRequest obsBkReq, Host host, HttpServletRequest rdrReq, HttpServletResponse resp)
	{
		HttpConnection httpConn = Config.getConnectionManager().getConnection(host.getProtocol());

		// Only the u, ver, os and ip query parameters go on to the host, each passed through
		// UrlUtil.encode, and any others are dropped.
		String parm = "u=" +  UrlUtil.encode(rdrReq.getParameter("u")) + "&" +
				"ver=" + UrlUtil.encode(rdrReq.getParameter("ver")) + "&" +
				"os=" + UrlUtil.encode(rdrReq.getParameter("os")) + "&" +
				"ip=" + UrlUtil.encode(rdrReq.getParameter("ip"));
		String url = "/obs" + rdrReq.getServletPath() + "?" + parm;
		// A fresh request carries only the login name, password and sequence. Nothing else from
		// the parsed body is sent on.
		ObsRequest obsReq = new ObsRequest(obsBkReq.getLoginName(), obsBkReq.getPassword(), obsBkReq.getSequence());

		OutputStream os = null;
		InputStream is = null;
		byte[] b = new byte[32 * 1024];

		try
		{
			is = httpConn.sendRequest(host.getHostname(), Long.toString(host.getPort()), url, obsReq);
			os = new BufferedFileOutputStream(resp.getOutputStream(), 32 * 1024);
			// read returns -1 only at end of stream, so the copy runs until the host ends its
			// reply, and flushing each chunk passes it on without holding it in the output buffer.
			for (int len = 0; (len = is.read(b)) != -1; )
			{
				os.write(b, 0, len);
				os.flush();
			}
		}
		finally
		{
			// The output is closed before the input, and each opened one is closed even if sendRequest or
			// the copy fails.
			try
			{
				if (os != null) os.close();
			}
			finally
			{
				if (is != null) is.close();
			}
		}
	}
}
