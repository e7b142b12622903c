/*
 * Relays a user-profile fetch to the host that owns the login. doPost parses the posted body,
 * writes a server-stopped reply when the license says so, and otherwise looks up the host by login
 * name, writing a no-such-user reply when none is found. forwardRequest posts a request with just
 * the login credentials and sequence to that host and copies its reply into this response. Any
 * exception along the way is printed, logged and returned as an error reply.
 */
package com.ixdaria.rdr.obs.obc45;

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
	
			// The stop check comes after parsing, and the early return still passes through the
			// finally block that closes the request stream.
			if(Config.getLicenseKeyParam().isRDRStopped())
			{
				writeServerStopped(resp);
				return;
			}
			
			Host host = getHost("[obc45.GetUserProfileRqt.getHost] ", obsBkReq.getLoginName());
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
			Config.getLogger().logObcError("[obc45.GetUserProfileRqt.doPost]", ex);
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

		// The host's URL is "/obs" plus this servlet's path, with only u, ver, os and ip from the
		// incoming query, each encoded by UrlUtil.
		String parm = "u=" +  UrlUtil.encode(rdrReq.getParameter("u")) + "&" +
				"ver=" + UrlUtil.encode(rdrReq.getParameter("ver")) + "&" +
				"os=" + UrlUtil.encode(rdrReq.getParameter("os")) + "&" +
				"ip=" + UrlUtil.encode(rdrReq.getParameter("ip"));
		String url = "/obs" + rdrReq.getServletPath() + "?" + parm;
		// Only the login name, password and sequence are carried to the host.
		ObsRequest obsReq = new ObsRequest(obsBkReq.getLoginName(), obsBkReq.getPassword(), obsBkReq.getSequence());

		OutputStream os = null;
		InputStream is = null;
		byte[] b = new byte[32 * 1024];

		try
		{
			is = httpConn.sendRequest(host.getHostname(), Long.toString(host.getPort()), url, obsReq);
			os = new BufferedFileOutputStream(resp.getOutputStream(), 32 * 1024);
			// Each chunk read from the host is written and flushed at once, and the copy ends when
			// read returns -1.
			for (int len = 0; (len = is.read(b)) != -1; )
			{
				os.write(b, 0, len);
				os.flush();
			}
		}
		finally
		{
			// The nested finally closes the output first and still closes the input if closing the
			// output throws.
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
