/*
 * Relays a client's user-profile request to the host that holds the login and streams the host's
 * reply back unchanged. doPost parses the body, checks the license stop flag, finds the host by
 * login name and calls forwardToHost. forwardToHost rebuilds the request and pipes the response
 * through in 32 KB chunks.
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

public class GetUserProfileRqt extends ObsReplyServlet {
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		res.setContentType("text/plain");
		ObsBackupRequest bq = null;
		InputStream in = null;

		try {
			in = new BufferedInputStream(req.getInputStream());
			bq = (new ObsRequest()).readRequest(in);
			
			// check rdr permission
			if (Config.getLicenseKeyParam().isRDRStopped()) {
				writeServerStopped(res);
				// Returning here still runs the finally block, so the request stream is closed.
				return;
			}
			
			Host host = getHost("[obc51.GetUserProfileRqt.getHost] ", bq.getLoginName());

			// A null host means no host was found for this login name, so nothing is forwarded.
			if (host == null) {
				writeNoSuchUser(res);
			}
			else {
				forwardToHost(bq, host, req, res);
			}
		}
		catch(Exception e) {
			// Any failure in parsing, lookup or forwarding is printed, logged under this handler's
			// tag and reported through writeException.
			e.printStackTrace();
			Config.getLogger().logObcError("[obc51.GetUserProfileRqt.doPost]", e);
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
		
		// Keeps this servlet's own path under /obs, so /GetUserProfileRqt becomes
		// /obs/GetUserProfileRqt followed by the four encoded parameters u, ver, os and ip.
		String servletPath = "/obs" + hreq.getServletPath();
		String url = servletPath + "?" + query;
		// Only the login name, password and sequence are carried into the forwarded request.
		ObsRequest req = new ObsRequest(bq.getLoginName(), bq.getPassword(), bq.getSequence());
		OutputStream out = null;
		InputStream in = null;
		int size = 0;
		byte[] buffer = new byte[32 * 1024];
		
		try {
			// forward to the host and stream the result back to obc
			in = conn.sendRequest(host.getHostname(), Long.toString(host.getPort()), url, req);
			out = new BufferedFileOutputStream(res.getOutputStream(), 32 * 1024);
			
			while ((size = in.read(buffer)) != -1) {
				out.write(buffer, 0, size);
				out.flush();
			}
		}
		finally {
			// The output is closed before the host stream; the host stream is closed even if
			// closing the response throws.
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
