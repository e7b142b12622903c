/*
 * Relays a posted request to the upstream host mapped to its login name and returns that host's
 * reply as plain text. doPost parses the body into an ObsBackupRequest, resolves the Host via
 * getHost, and either writes no-such-user or calls forwardRequest. The forwarded ObsRequest
 * carries the parsed login, password, sequence, backup set and job plus whatever getOthers
 * returns, and the reply is copied through in 32 KB chunks.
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

public class CdpLogWarnRqt extends ObsReplyServlet {
	public void doPost(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws IOException {
		InputStream inputstream = null;
		ObsBackupRequest obsbackuprequest = null;
		Host host = null;
		httpservletresponse.setContentType("text/plain");

		try {
			inputstream = new BufferedInputStream(httpservletrequest.getInputStream());

			// Parses the full request body; the stream is closed in the finally block whether or
			// not this succeeds.
			obsbackuprequest = new ObsRequest().readRequest(inputstream);
			host = getHost("[obc.CdpLogWarnRqt.getHost] ", obsbackuprequest.getLoginName());
			// A null Host stops processing with a no-such-user reply, and nothing is sent
			// upstream.
			if (host == null)
				writeNoSuchUser(httpservletresponse);
			else
				forwardRequest(host, obsbackuprequest, httpservletrequest, httpservletresponse);

		} catch (Exception exception) {
			// Failures from parsing, lookup or forwarding are printed, logged with the doPost tag
			// and reported to the client by writeException.
			exception.printStackTrace();
			Config.getLogger().logObcError("[obc.CdpLogWarnRqt.doPost] ", exception);
			writeException(httpservletresponse, exception);
		} finally {
			if (inputstream != null) {
				inputstream.close();
			}
		}
	}

	private void forwardRequest(Host host, ObsBackupRequest obsbackuprequest, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws Exception {
		HttpConnection httpconnection = Config.getConnectionManager().getConnection(host.getProtocol());

		// Six parameters are copied from the incoming request, each encoded, in the order u, ver,
		// os, ip, bset, seq.
		String query = "u=" + UrlUtil.encode(httpservletrequest.getParameter("u")) + "&" + "ver" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("ver")) + "&" + "os" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("os")) + "&" + "ip" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("ip")) + "&" + "bset" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("bset")) + "&" + "seq" + "="
				+ UrlUtil.encode(httpservletrequest.getParameter("seq"));

		// The upstream path mirrors the servlet path under /obs, with the rebuilt query appended.
		String path = "/obs" + httpservletrequest.getServletPath() + "?" + query;

		// getOthers is passed as a sixth constructor argument, so it reaches the host along with
		// the five core fields.
		ObsRequest obsRequest = new ObsRequest(obsbackuprequest.getLoginName(), obsbackuprequest.getPassword(), obsbackuprequest.getSequence(), obsbackuprequest.getBackupSetId(), obsbackuprequest.getBackupJobId(),
				obsbackuprequest.getOthers());
		OutputStream outputstream = null;
		InputStream inputstream = null;

		byte buffer[] = new byte[32768];
		int numByteRead = 0;
		try {
			inputstream = httpconnection.sendRequest(host.getHostname(), Long.toString(host.getPort()), path, obsRequest);
			outputstream = new BufferedFileOutputStream(httpservletresponse.getOutputStream(), 32768);

			// The loop ends when read returns -1; every chunk is written and flushed straight to
			// the client.
			while ((numByteRead = inputstream.read(buffer)) != -1) {
				outputstream.write(buffer, 0, numByteRead);
				outputstream.flush();
			}

		} finally {
			// Closing is nested so the upstream stream is closed even if the response stream's
			// close fails.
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
