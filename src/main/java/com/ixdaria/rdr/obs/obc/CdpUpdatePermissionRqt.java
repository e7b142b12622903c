/*
 * Relays a posted request, with its file list, to the upstream host mapped to its login name and
 * streams that host's reply back as plain text. doPost parses the body, looks up the Host with
 * getHost, and either answers no-such-user or calls forwardRequest. forwardRequest sends an
 * ObsRequest with the parsed credentials, sequence, backup set, job and files, then copies the
 * reply in 32 KB chunks. The class is abstract, so it is used only through a subclass.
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

public abstract class CdpUpdatePermissionRqt extends ObsReplyServlet {
	public void doPost(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws IOException {
		httpservletresponse.setContentType("text/plain");
		InputStream inputstream = null;
		ObsBackupRequest obsbackuprequest = null;
		Host host = null;

		try {
			inputstream = new BufferedInputStream(httpservletrequest.getInputStream());

			// The full body is parsed here; the stream is closed in the finally block on every
			// path.
			obsbackuprequest = new ObsRequest().readRequest(inputstream);
			host = getHost("[obc.CdpUpdatePermissionRqt.getHost] ", obsbackuprequest.getLoginName());
			// No host for the login name means a no-such-user reply and no upstream call.
			if (host == null) {
				writeNoSuchUser(httpservletresponse);
			} else {
				forwardRequest(obsbackuprequest, host, httpservletrequest, httpservletresponse);
			}

		} catch (Exception exception) {
			// Parse, lookup and forwarding failures are printed, logged and sent back through
			// writeException.
			exception.printStackTrace();
			Config.getLogger().logObcError("[obc.CdpUpdatePermissionRqt.doPost]", exception);
			writeException(httpservletresponse, exception);
		} finally {
			if (inputstream != null) {
				inputstream.close();
			}
		}
	}

	public void forwardRequest(ObsBackupRequest obsbackuprequest, Host host, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws Exception {
		HttpConnection httpconnection = Config.getConnectionManager().getConnection(host.getProtocol());

		// Path and query are built in one expression: /obs plus the servlet path, then u, ver, os,
		// ip, bset and seq, each encoded.
		String path = "/obs" + httpservletrequest.getServletPath() + "?"
				+ "u=" + UrlUtil.encode(httpservletrequest.getParameter("u")) + "&"
				+ "ver" + "=" + UrlUtil.encode(httpservletrequest.getParameter("ver")) + "&"
				+ "os" + "=" + UrlUtil.encode(httpservletrequest.getParameter("os")) + "&"
				+ "ip" + "=" + UrlUtil.encode(httpservletrequest.getParameter("ip")) + "&"
				+ "bset" + "=" + UrlUtil.encode(httpservletrequest.getParameter("bset")) + "&"
				+ "seq" + "=" + UrlUtil.encode(httpservletrequest.getParameter("seq"));


		ObsRequest obsRequest = new ObsRequest(obsbackuprequest.getLoginName(), obsbackuprequest.getPassword(), obsbackuprequest.getSequence(), obsbackuprequest.getBackupSetId(), obsbackuprequest.getBackupJobId());
		// Attaching the parsed files here is what puts them in the upstream request; the
		// constructor takes only the five core fields.
		obsRequest.addFiles(obsbackuprequest.getFiles());
		OutputStream outputstream = null;
		InputStream inputstream = null;

		byte buffer[] = new byte[32768];
		int numByteRead = 0;
		try {
			// The response stream is opened only once the host has returned its reply stream.
			inputstream = httpconnection.sendRequest(host.getHostname(), Long.toString(host.getPort()), path, obsRequest);
			outputstream = new BufferedFileOutputStream(httpservletresponse.getOutputStream(), 32768);

			// Each chunk is flushed immediately so the client receives the reply as it streams in.
			while ((numByteRead = inputstream.read(buffer)) != -1) {
				outputstream.write(buffer, 0, numByteRead);
				outputstream.flush();
			}

		} finally {
			// The inner finally closes the upstream stream even if closing the response stream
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
