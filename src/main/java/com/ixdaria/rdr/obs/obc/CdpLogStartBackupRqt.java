/*
 * Relays a client's POST to the upstream host assigned to its login name and streams that host's
 * reply back as plain text. doPost parses the body, looks up the Host through the inherited
 * getHost, and either answers no-such-user or calls forwardRequest. forwardRequest rebuilds the
 * query from six incoming parameters, sends a fresh ObsRequest built from the parsed fields, and
 * copies the reply through in 32 KB chunks.
 */
package com.ixdaria.rdr.obs.obc;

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

public class CdpLogStartBackupRqt extends ObsReplyServlet {
	public void doPost(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws IOException {
		httpservletresponse.setContentType("text/plain");

		InputStream inputstream = null;
		ObsBackupRequest obsbackuprequest = null;
		Host host = null;

		try {
			inputstream = new BufferedInputStream(httpservletrequest.getInputStream());

			// The body is consumed entirely here; the finally block closes this stream on every
			// path.
			obsbackuprequest = new ObsRequest().readRequest(inputstream);
			host = getHost("[obc.CdpLogStartBackupRqt.getHost] ", obsbackuprequest.getLoginName());
			// Null means the login name maps to no host, so nothing is forwarded.
			if (host == null) {
				writeNoSuchUser(httpservletresponse);
			} else {
				forwardRequest(obsbackuprequest, host, httpservletrequest, httpservletresponse);
			}

		} catch (Exception exception) {
			// Parse, lookup and forwarding failures all end here and are answered through
			// writeException rather than escaping the servlet.
			exception.printStackTrace();
			Config.getLogger().logObcError("[obc.CdpLogStartBackupRqt.doPost]", exception);
			writeException(httpservletresponse, exception);
		} finally {
			if (inputstream != null) {
				inputstream.close();
			}
		}
	}

	private void forwardRequest(ObsBackupRequest obsbackuprequest, Host host, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws Exception {
		HttpConnection httpconnection = Config.getConnectionManager().getConnection(host.getProtocol());

		// Only these six parameters go upstream, in this fixed order, each passed through
		// UrlUtil.encode.
		String query = "u=" + UrlUtil.encode(httpservletrequest.getParameter("u")) + "&" + "ver" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("ver")) + "&" + "os" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("os")) + "&" + "ip" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("ip")) + "&" + "bset" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("bset")) + "&" + "seq" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("seq"));

		// A call on servlet path /x is sent upstream as /obs/x?u=...&seq=....
		String path = "/obs" + httpservletrequest.getServletPath() + "?" + query;

		ObsRequest obsRequest = new ObsRequest(obsbackuprequest.getLoginName(), obsbackuprequest.getPassword(), obsbackuprequest.getSequence(), obsbackuprequest.getBackupSetId(), obsbackuprequest.getBackupJobId());
		OutputStream outputstream = null;
		InputStream inputstream = null;

		byte buffer[] = new byte[32768];
		int numByteRead = 0;
		try {
			inputstream = httpconnection.sendRequest(host.getHostname(), Long.toString(host.getPort()), path, obsRequest);
			outputstream = new BufferedFileOutputStream(httpservletresponse.getOutputStream(), 32768);

			// Flushing each chunk passes the reply on as it arrives instead of holding it until
			// the copy ends.
			while ((numByteRead = inputstream.read(buffer)) != -1) {
				outputstream.write(buffer, 0, numByteRead);
				outputstream.flush();
			}

		} finally {
			// The nested finally still closes the upstream stream if closing the response stream
			// throws.
			try {
				if (outputstream != null)
					outputstream.close();
			} finally {
				if (inputstream != null)
					inputstream.close();
			}
		}

	}
}
