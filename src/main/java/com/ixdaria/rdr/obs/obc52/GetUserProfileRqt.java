/*
 * Passes a client's get-user-profile POST through to the user's host and returns the host's reply
 * byte for byte. doPost reads the request, stops early if the license marks the service stopped,
 * and finds the host by login name. forwardToHost sends a new request with the same credentials
 * and sequence and streams the answer back.
 */
package com.ixdaria.rdr.obs.obc52;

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
				// The return still passes through finally, which closes the request stream.
				return;
			}
			
			Host host = getHost("[obc52.GetUserProfileRqt.getHost] ", bq.getLoginName());

			if (host == null) {
				writeNoSuchUser(res);
			}
			else {
				forwardToHost(bq, host, req, res);
			}
		}
		catch(Exception e) {
			// Errors from parsing, lookup or forwarding are all caught here, logged with this
			// handler's tag and sent to the client through writeException.
			e.printStackTrace();
			Config.getLogger().logObcError("[obc52.GetUserProfileRqt.doPost]", e);
			writeException(res, e);
		}
		finally {
			if (in != null) {
				in.close();
			}
		}
	}
	
	private void forwardToHost(ObsBackupRequest bq, Host host, HttpServletRequest hreq, HttpServletResponse res) throws Exception {
		// The connection object is chosen by the host's protocol.
		HttpConnection conn = Config.getConnectionManager().getConnection(host.getProtocol());
		
		String query = 
			"u=" + UrlUtil.encode(hreq.getParameter("u")) + "&" + 
			"ver" + "=" + UrlUtil.encode(hreq.getParameter("ver")) + "&" +
			"os" + "=" + UrlUtil.encode(hreq.getParameter("os")) + "&" +
			"ip" + "=" + UrlUtil.encode(hreq.getParameter("ip"));
		
		String servletPath = "/obs" + hreq.getServletPath();
		String url = servletPath + "?" + query;
		ObsRequest req = new ObsRequest(bq.getLoginName(), bq.getPassword(), bq.getSequence());
		OutputStream out = null;
		InputStream in = null;
		int size = 0;
		byte[] buffer = new byte[32 * 1024];
		
		try {
			// forward to the host and stream the result back to obc
			in = conn.sendRequest(host.getHostname(), Long.toString(host.getPort()), url, req);
			// Output is buffered at 32 * 1024 = 32768 bytes, the same size as the read buffer.
			out = new BufferedFileOutputStream(res.getOutputStream(), 32 * 1024);
			
			// Each chunk is flushed right away, so the client receives the reply while the host is
			// still sending.
			while ((size = in.read(buffer)) != -1) {
				out.write(buffer, 0, size);
				out.flush();
			}
		}
		finally {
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
