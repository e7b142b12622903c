/*
 * Forwards a client's set-user-profile POST to the host that holds the login and streams the
 * host's answer back as is. doPost parses the body and looks up the host by login name.
 * forwardToHost rebuilds the request with the credentials, sequence, OTHERS text and report flag,
 * then copies the reply in 32 KB chunks.
 */
package com.ixdaria.rdr.obs.obc51;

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

public class SetUserProfileRqt extends ObsReplyServlet {
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		res.setContentType("text/plain");
		ObsBackupRequest bq = null;
		InputStream in = null;

		try {
			in = new BufferedInputStream(req.getInputStream());
			bq = (new ObsRequest()).readRequest(in);
			// This handler makes no license stop check; the host is looked up right after parsing.
			Host host = getHost("[obc51.SetUserProfileRqt.getHost] ", bq.getLoginName());

			if (host == null) {
				// Without a host for the login name, the client receives a no-such-user reply.
				writeNoSuchUser(res);
			}
			else {
				forwardToHost(bq, host, req, res);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			Config.getLogger().logObcError("[obc51.SetUserProfileRqt.doPost]", e);
			writeException(res, e);
		}
		finally {
			if (in != null) {
				in.close();
			}
		}
	}
	
	private void forwardToHost(ObsBackupRequest bq, Host host, HttpServletRequest hreq, HttpServletResponse res) throws Exception {
		HttpConnection conn = Config.getConnectionManager().getConnection(host.getProtocol());
		
		String query = 
			"u=" + UrlUtil.encode(hreq.getParameter("u")) + "&" + 
			"ver" + "=" + UrlUtil.encode(hreq.getParameter("ver")) + "&" +
			"os" + "=" + UrlUtil.encode(hreq.getParameter("os")) + "&" +
			"ip" + "=" + UrlUtil.encode(hreq.getParameter("ip"));
		
		String servletPath = "/obs" + hreq.getServletPath();
		String url = servletPath + "?" + query;
		ObsRequest req = new ObsRequest(bq.getLoginName(), bq.getPassword(), bq.getSequence());
		req.putString("OTHERS", bq.getOthers());
		// The boolean report flag travels as the string Y or N.
		req.putString("SEND_REPORT", bq.isSendReport() ? "Y" : "N");
		OutputStream out = null;
		InputStream in = null;
		int size = 0;
		byte[] buffer = new byte[32 * 1024];
		
		try {
			// forward to the host and stream the result back to obc
			in = conn.sendRequest(host.getHostname(), Long.toString(host.getPort()), url, req);
			out = new BufferedFileOutputStream(res.getOutputStream(), 32 * 1024);
			
			// Flushing after each chunk passes data on as soon as it arrives; a read of -1 ends
			// the copy.
			while ((size = in.read(buffer)) != -1) {
				out.write(buffer, 0, size);
				out.flush();
			}
		}
		finally {
			// The response stream is closed first, and the inner finally still closes the host
			// stream if that close throws.
			try {
				if (out != null) {
					out.close();
				}
			}
			finally {
				if (in != null) {
					in.close();
				}
			}
		}	
	}
}
