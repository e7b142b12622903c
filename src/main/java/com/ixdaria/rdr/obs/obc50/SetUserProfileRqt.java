/*
 * Reads a client's set-user-profile request from the POST body, finds the host that holds the
 * login name, and relays the request to that host, streaming the host's reply back as this
 * response. doPost parses the body and either reports no such user, when getHost returns null, or
 * calls forwardRequest. forwardRequest rebuilds the query from the form values u, ver, os and ip,
 * and sends a new request carrying the credentials, sequence, OTHERS and SEND_REPORT. It then
 * copies the reply through in 32 KB chunks.
 */
package com.ixdaria.rdr.obs.obc50;

import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.BufferedFileOutputStream;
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
    // set reply MIME type
    res.setContentType("text/plain");
    InputStream ins = null;
    try {
      // The body must be parsed first, because the login name that picks the host comes from it.
      ins = new BufferedInputStream(req.getInputStream());
      ObsBackupRequest obc = new ObsRequest().readRequest(ins);

      Host h = getHost("[obc50.SetUserProfileRqt.getHost] ", obc.getLoginName());
      if (h == null) {
        writeNoSuchUser(res);
        return;
      } else {
        forwardRequest(obc, h, req, res);
        return;
      }

    } catch (Exception e) {
      // Any failure in parsing, lookup or forwarding is logged and sent back as an exception reply
      // instead of being thrown, so only closing the input can still raise IOException.
      e.printStackTrace();
      Config.getLogger().logObcError("[obc50.SetUserProfileRqt.doPost]", e);
      writeException(res, e);
      return;
    } finally {
      if (ins != null) ins.close();
    }
  }

  private void forwardRequest(
      ObsBackupRequest obc, Host host, HttpServletRequest req, HttpServletResponse res)
      throws Exception {
    ObsRequest obcforward = null;
    InputStream ins = null;
    OutputStream outs = null;
    // The buffer length also sizes the output stream's buffer, so each read fills at most one
    // output buffer.
    byte[] buffer = new byte[32 * 1024];
    int c = 0;
    HttpConnection hc = Config.getConnectionManager().getConnection(host.getProtocol());

    // Each value goes through UrlUtil.encode before joining, giving a query of the form
    // u=…&ver=…&os=…&ip=…
    String vars =
        "u"
            + "="
            + UrlUtil.encode(req.getParameter("u"))
            + "&"
            + "ver"
            + "="
            + UrlUtil.encode(req.getParameter("ver"))
            + "&"
            + "os"
            + "="
            + UrlUtil.encode(req.getParameter("os"))
            + "&"
            + "ip"
            + "="
            + UrlUtil.encode(req.getParameter("ip"));
    // The same servlet path is requested under /obs on the target host, so the host gets the call
    // at the matching endpoint.
    String url = "/obs" + req.getServletPath() + "?" + vars;
    obcforward = new ObsRequest(obc.getLoginName(), obc.getPassword(), obc.getSequence());

    // Besides credentials and sequence, the profile values and the report choice are passed on; the
    // report choice is sent as "Y" or "N".
    obcforward.putString("OTHERS", obc.getOthers());
    obcforward.putString("SEND_REPORT", obc.isSendReport() ? "Y" : "N");
    try {
      // The returned stream is the host's reply, which is passed on unchanged.
      ins = hc.sendRequest(host.getHostname(), Long.toString(host.getPort()), url, obcforward);
      outs = new BufferedFileOutputStream(res.getOutputStream(), buffer.length);

      while ((c = ins.read(buffer)) != -1) {
        outs.write(buffer, 0, c);
        // Flushing each chunk sends data to the client as it arrives rather than when the copy
        // ends.
        outs.flush();
      }
    } finally {
      // The nested finally closes the host stream even if closing the response stream throws.
      try {
        if (outs != null) {
          outs.close();
        }
      } finally {
        if (ins != null) {
          ins.close();
        }
      }
    }
  }
}
