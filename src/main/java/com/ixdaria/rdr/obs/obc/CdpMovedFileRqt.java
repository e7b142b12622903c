/*
 * Forwards a posted request, with its file list, to the upstream host mapped to its login name and
 * relays that host's reply as plain text. doPost parses the body, resolves the Host with getHost,
 * and calls forwardRequest only when a host is found. forwardRequest builds an ObsRequest from the
 * parsed credentials, sequence, backup set and job, attaches the parsed files, and copies the
 * reply to the response 32 KB at a time.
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

public class CdpMovedFileRqt extends ObsReplyServlet {
	public void doPost(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws IOException {
		httpservletresponse.setContentType("text/plain");
		InputStream inputstream = null;
		ObsBackupRequest obsbackuprequest = null;
		Host host = null;

		try {
			inputstream = new BufferedInputStream(httpservletrequest.getInputStream());

			// Reads the whole body into an ObsBackupRequest; its login name decides which host is
			// used.
			obsbackuprequest = new ObsRequest().readRequest(inputstream);
			host = getHost("[obc.CdpMovedFileRqt.getHost] ", obsbackuprequest.getLoginName());
			// Without a host mapping the client gets a no-such-user reply and no upstream call is
			// made.
			if (host == null) {
				writeNoSuchUser(httpservletresponse);
			} else {
				forwardRequest(obsbackuprequest, host, httpservletrequest, httpservletresponse);
			}

		} catch (Exception exception) {
			// Any exception is printed, logged under the doPost tag and returned to the client
			// through writeException.
			exception.printStackTrace();
			Config.getLogger().logObcError("[obc.CdpMovedFileRqt.doPost]", exception);
			writeException(httpservletresponse, exception);
		} finally {
			if (inputstream != null) {
				inputstream.close();
			}
		}
	}

	public void forwardRequest(ObsBackupRequest obsbackuprequest, Host host, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws Exception {
		HttpConnection httpconnection = Config.getConnectionManager().getConnection(host.getProtocol());

		// The query carries u, ver, os, ip, bset and seq from the incoming request, each encoded,
		// in that order.
		String query = "u=" + UrlUtil.encode(httpservletrequest.getParameter("u")) + "&" + "ver" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("ver")) + "&" + "os" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("os")) + "&" + "ip" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("ip")) + "&" + "bset" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("bset")) + "&" + "seq" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("seq"));

		// The servlet path is reused under /obs, so the host receives the same endpoint name.
		String path = "/obs" + httpservletrequest.getServletPath() + "?" + query;
		ObsRequest obsRequest = new ObsRequest(obsbackuprequest.getLoginName(), obsbackuprequest.getPassword(), obsbackuprequest.getSequence(), obsbackuprequest.getBackupSetId(), obsbackuprequest.getBackupJobId());
		// The parsed files are added after construction; without this call only the five core
		// fields would reach the host.
		obsRequest.addFiles(obsbackuprequest.getFiles());
		OutputStream outputstream = null;
		InputStream inputstream = null;

		byte buffer[] = new byte[32768];
		int numByteRead = 0;
		try {
			// The response stream is opened only after sendRequest returns, so a failed send
			// leaves it unopened by this method.
			inputstream = httpconnection.sendRequest(host.getHostname(), Long.toString(host.getPort()), path, obsRequest);
			outputstream = new BufferedFileOutputStream(httpservletresponse.getOutputStream(), 32768);

			// Each chunk is flushed to the client at once; -1 from read marks the end of the
			// reply.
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
