/*
 * Answers a client asking which upstream host accepts new trial registrations. doPost, also used
 * for GET, first sends a disabled reply when noHostEnabled holds, then asks findTrialHost to probe
 * each configured host not marked disable, in configuration order, taking the first whose reply
 * contains the exact line <Reply><OK/></Reply>. The chosen host's name, port and protocol are
 * written back as an RdrObc key inside a Setting; if no host answers OK, a no-trial-host reply is
 * sent. Each outcome is logged with the caller's remote address.
 */
package com.ixdaria.rdr.obs.obc;

import com.ixdaria.afc.cxp.Setting;
import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obs.ObsRequest;
import com.ixdaria.obs.UrlUtil;
import com.ixdaria.obx.cxp.RdrObc;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CheckNewTrialEnable extends ObsReplyServlet {

	@Override
	public void doGet(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws IOException {
		// GET is handled exactly like POST, so both methods give the same reply.
		doPost(httpservletrequest, httpservletresponse);
	}
	
	
	@Override
	public void doPost(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws IOException {
		httpservletresponse.setContentType("text/plain");
		InputStream inputstream = null;

		try {
			inputstream = new BufferedInputStream(httpservletrequest.getInputStream());
			// The parsed result is discarded; nothing below uses the body's content.
			new ObsRequest().read(inputstream);

			if (noHostEnabled()) {
				writeDisabled(httpservletresponse);

				String msg = MessageFormat.format("[obc.CheckNewTrialEnable] No enabled Host identify. IP = ''{0}''", httpservletrequest.getRemoteAddr());
				Config.getLogger().logSystemInfo(msg);

				return;
			}

			Host findhost = findTrialHost(httpservletrequest);
			if (findhost == null) {
				writeNoTrialHost(httpservletresponse);

				String msg = MessageFormat.format("[obc.CheckNewTrialEnable] No New Trial Registration Enabled Host Found. IP = ''{0}''", httpservletrequest.getRemoteAddr());
				Config.getLogger().logSystemInfo(msg);
				return;
			}


			OutputStream out = httpservletresponse.getOutputStream();
			try {
				// The key's first value is the current time in milliseconds as text; only
				// hostname, port and protocol come from the chosen host, and the remaining fields
				// are empty strings or -1.
				RdrObc obckey = new RdrObc(Long.toString(System.currentTimeMillis()), "", findhost.getHostname(), findhost.getPort(), findhost.getProtocol(), "", "", -1L);
				Setting mysetting = new Setting();
				mysetting.addRootKey(obckey);
				// The Setting is serialized straight into the response, and the finally below
				// closes that stream.
				mysetting.write(out);
				
				String msg = MessageFormat.format("[obc.CheckNewTrialEnable] Protocol = ''{0}''. Host = ''{1}''. Port = ''{2}''. IP = ''{3}''.", findhost.getProtocol(), 
						findhost.getHostname(), Long.toString(findhost.getPort()), httpservletrequest.getRemoteAddr());
				Config.getLogger().logSystemInfo(msg);

			} finally {
				if (out != null) {
					out.close();
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			Config.getLogger().logObcError("[obc.CheckNewTrialEnable.checkEnable] ", exception);
			writeException(httpservletresponse, exception);
		} finally {
			if (inputstream != null) {
				inputstream.close();
			}
		}
	}

	private Host findTrialHost(HttpServletRequest httpservletrequest) throws IOException {
		Host findhost = null;
		HttpConnection httpconnection = null;
		BufferedReader bufferedreader = null;

		// Iterates over a copy of the configured host list, so the loop works on a fixed snapshot.
		ArrayList hosts = new ArrayList(Config.getSystemParam().getHosts());
		for (int i = 0; i < hosts.size(); i++) {
			Host host = (Host) hosts.get(i);

			// Only an exact disable status is skipped; any other status, including null, gets
			// probed.
			if ("disable".equals(host.getStatus())) {
				continue;
			}

			httpconnection = Config.getConnectionManager().getConnection(host.getProtocol());

			// The probe forwards only u, ver, os and ip; no bset or seq is sent.
			String query = "u=" + UrlUtil.encode(httpservletrequest.getParameter("u")) + "&" + "ver" + "="
					+ UrlUtil.encode(httpservletrequest.getParameter("ver")) + "&" + "os" + "="
					+ UrlUtil.encode(httpservletrequest.getParameter("os")) + "&" + "ip" + "="
					+ UrlUtil.encode(httpservletrequest.getParameter("ip"));

			String path = "/obs" + httpservletrequest.getServletPath() + "?" + query;

			// The probe sends an ObsRequest built from an empty string rather than the client's
			// parsed body.
			ObsRequest obsrequest = new ObsRequest("");
			try {
				bufferedreader = new BufferedReader(new InputStreamReader(httpconnection.sendRequest(host.getHostname(), Long.toString(host.getPort()), path, obsrequest)));

				String line = null;
				// Lines are compared whole and exactly, so a reply line with extra spaces around
				// <Reply><OK/></Reply> does not count as OK.
				while ((line = bufferedreader.readLine()) != null) {
					if ("<Reply><OK/></Reply>".equals(line)) {
						// This Host is enabled for New User Trial Registration
						findhost = host;
						// Returning at the first match means hosts earlier in the list win; the
						// finally below still closes the reader.
						return findhost;
					}
				}
			} catch (IOException e) {
				// An I/O failure on one host is logged and the loop moves on to the next host
				// instead of failing the whole check.
				e.printStackTrace();
				Config.getLogger().logObcError("[obc.CheckNewTrialEnable.checkEnable] ", e);
			} finally {
				if (bufferedreader != null) {
					bufferedreader.close();
				}
			}

		}
		// Null here means no probed host replied OK, which doPost turns into a no-trial-host
		// reply.
		return findhost;
	}
}
