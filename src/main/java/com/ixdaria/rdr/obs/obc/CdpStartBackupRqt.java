/*
 * Relays a posted request to the upstream host mapped to its login name and returns that host's
 * reply as a binary stream. doPost parses the body, resolves the Host with getHost, and either
 * writes no-such-user or calls forwardRequest, which sends a fresh ObsRequest built from the
 * parsed fields and copies the reply through in 32 KB chunks. Failures are printed and logged in
 * doPost.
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

public class CdpStartBackupRqt extends ObsReplyServlet {
	public void doPost(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws IOException {

		// Set before any output, so the raw-bytes content type covers both the no-such-user reply
		// and the forwarded data.
		httpservletresponse.setContentType("application/octet-stream");
		InputStream inputstream = null;
		ObsBackupRequest obsbackuprequest = null;
		Host host = null;

		try {
			inputstream = new BufferedInputStream(httpservletrequest.getInputStream());

			// The request body is parsed in full here; the finally block closes the stream on
			// every path.
			obsbackuprequest = new ObsRequest().readRequest(inputstream);
			host = getHost("[obc.CdpStartBackupRqt.getHost] ", obsbackuprequest.getLoginName());
			// A null host means the login name has no mapping, so nothing is forwarded.
			if (host == null) {
				writeNoSuchUser(httpservletresponse);
			} else {
				forwardRequest(obsbackuprequest, host, httpservletrequest, httpservletresponse);
			}

		} catch (Exception exception) {

			// This handler prints and logs the exception and writes nothing to the response.
			exception.printStackTrace();
			Config.getLogger().logObcError("[obc.CdpStartBackupRqt.doPost]", exception);
		} finally {
			if (inputstream != null) {
				inputstream.close();
			}
		}
	}

	public void forwardRequest(ObsBackupRequest obsbackuprequest, Host host, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws Exception {

		HttpConnection httpconnection = Config.getConnectionManager().getConnection(host.getProtocol());

		// Six incoming parameters are carried over in fixed order: u, ver, os, ip, bset, seq, each
		// encoded.
		String query = "u=" + UrlUtil.encode(httpservletrequest.getParameter("u")) + "&" + "ver" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("ver")) + "&" + "os" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("os")) + "&" + "ip" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("ip")) + "&" + "bset" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("bset")) + "&" + "seq" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("seq"));


		// The host is called on the same servlet path under /obs, e.g. /x becomes /obs/x?u=....
		String path = "/obs" + httpservletrequest.getServletPath() + "?" + query;
		// Only the credentials, sequence, backup set and backup job go upstream; no file list is
		// attached.
		ObsRequest obsRequest = new ObsRequest(obsbackuprequest.getLoginName(), obsbackuprequest.getPassword(), obsbackuprequest.getSequence(), obsbackuprequest.getBackupSetId(), obsbackuprequest.getBackupJobId());
		OutputStream outputstream = null;
		InputStream inputstream = null;

		byte buffer[] = new byte[32768];
		int numByteRead = 0;
		try {
			// The host's reply stream is obtained before the response stream is opened.
			inputstream = httpconnection.sendRequest(host.getHostname(), Long.toString(host.getPort()), path, obsRequest);
			outputstream = new BufferedFileOutputStream(httpservletresponse.getOutputStream(), 32768);

			// Every chunk read from the host is written and flushed at once until read returns -1.
			while ((numByteRead = inputstream.read(buffer)) != -1) {
				outputstream.write(buffer, 0, numByteRead);
				outputstream.flush();
			}

		} finally {
			// The nested finally guarantees the upstream stream is closed even when closing the
			// response stream fails.
			try {
				if (outputstream != null) {
					outputstream.close();
				}
			} finally {
				if (inputstream != null) {
					inputstream.close();
				}
			}
		}

	}
}
