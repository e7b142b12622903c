/*
 * Relays a profile update to the host that owns the login. doPost parses the posted body, finds
 * the host for the login name and calls forwardRequest, or writes a no-such-user reply when no
 * host is found. forwardRequest builds a request with the login, password, sequence and two
 * profile fields, posts it to the host and streams the host's reply into this response. Errors
 * from parsing, lookup or forwarding are printed, logged and written back as an error reply.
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

public class SetUserProfileRqt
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
			
			Host host = getHost("[obc44.SetUserProfileRqt.getHost] ", obsBkReq.getLoginName());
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
			Config.getLogger().logObcError("[obc44.SetUserProfileRqt.doPost]", ex);
			writeException(resp, ex);
		}
		finally
		{
			// This one close covers the forwarded, no-such-user and error paths, and @SneakyThrows
			// lets an IOException from close escape without a throws clause.
			if (is != null) is.close();
		}
	}

	@SneakyThrows
	private void forwardRequest(ObsBackupRequest obsBkReq, Host host, HttpServletRequest rdrReq, HttpServletResponse resp)
	{
		HttpConnection httpConn = Config.getConnectionManager().getConnection(host.getProtocol());
		// The four query parameters u, ver, os and ip are re-encoded and appended to "/obs" plus
		// this servlet's path, so the host sees the same path under /obs.
		String parm = "u=" +  UrlUtil.encode(rdrReq.getParameter("u")) + "&" +
				"ver=" + UrlUtil.encode(rdrReq.getParameter("ver")) + "&" +
				"os=" + UrlUtil.encode(rdrReq.getParameter("os")) + "&" +
				"ip=" + UrlUtil.encode(rdrReq.getParameter("ip"));
		String url = "/obs" + rdrReq.getServletPath() + "?" + parm;
		// Only the login name, password, sequence and the two fields added below go to the
		// host.
		ObsRequest obsReq = new ObsRequest(obsBkReq.getLoginName(), obsBkReq.getPassword(), obsBkReq.getSequence());
		obsReq.putString("OTHERS", obsBkReq.getOthers());
		// The flag travels as one letter: true is sent as "Y" and false as "N".
		obsReq.putString("SEND_REPORT", obsBkReq.isSendReport() ? "Y" : "N");

		OutputStream os = null;
		InputStream is = null;
		byte[] b = new byte[32 * 1024];

		try
		{
			is = httpConn.sendRequest(host.getHostname(), Long.toString(host.getPort()), url, obsReq);
			os = new BufferedFileOutputStream(resp.getOutputStream(), 32 * 1024);
			// The loop copies 32 KiB at a time until read returns -1, and flushes each chunk as
			// soon as it is written.
			for (int len = 0; (len = is.read(b)) != -1; )
			{
				os.write(b, 0, len);
				os.flush();
			}
		}
		finally
		{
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
