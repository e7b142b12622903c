package com.ixdaria.rdr.obs.obc46;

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

/**
 * Servlet that relays a client's user profile request to the host owning that user and streams the
 * host's reply back unchanged.
 */
public class GetUserProfileRqt extends ObsReplyServlet {

  /**
   * Forwards the client's user profile request to the user's host.
   *
   * request (Form) : u, ver, os, ip
   */

  public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
    // set reply MIME type
    res.setContentType("text/plain");
    InputStream ins = null;
    try {
      ins = new BufferedInputStream(req.getInputStream());
      ObsBackupRequest obc = new ObsRequest().readRequest(ins);

      // check whether the RDR service is stopped
      if (Config.getLicenseKeyParam().isRDRStopped()) {
        // The stopped check comes after the request body is read, so the client always gets a
        // stopped reply rather than a broken stream.
        writeServerStopped(res);
        return;
      } else {
        Host h = getHost("[obc46.GetUserProfileRqt.getHost] ", obc.getLoginName());
        // A null host means no host is found for this user name, so nothing is forwarded.
        if (h == null) {
          writeNoSuchUser(res);
          return;
        } else {
          forwardRequest(obc, h, req, res);
          return;
        }
      }

    } catch (Exception e) {
      // Every failure, including ones from forwarding, ends here and is logged and written to the
      // client as an exception reply.
      e.printStackTrace();
      Config.getLogger().logObcError("[obc46.GetUserProfileRqt.doPost]", e);
      writeException(res, e);
      return;
    } finally {
      // The request stream is closed on every path, including early returns.
      if (ins != null) ins.close();
    }
  }

  private void forwardRequest(
      ObsBackupRequest obc, Host host, HttpServletRequest req, HttpServletResponse res)
      throws Exception {
    ObsRequest obcforward = null;
    InputStream ins = null;
    OutputStream outs = null;
    // Buffer of 32 * 1024 = 32768 bytes, also used as the output buffer size so one read fits in
    // one write.
    byte[] buffer = new byte[32 * 1024];
    int c = 0;
    HttpConnection hc = Config.getConnectionManager().getConnection(host.getProtocol());
    // pass on the client's form values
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

    // The host sees the same servlet path under "/obs", e.g. servlet path
    // "/obc46/GetUserProfileRqt" becomes "/obs/obc46/GetUserProfileRqt?u=...".
    String url = "/obs" + req.getServletPath() + "?" + vars;
    // Only the user name, password and sequence are carried over from the parsed request body.
    obcforward = new ObsRequest(obc.getLoginName(), obc.getPassword(), obc.getSequence());

    try {
      // open input stream
      ins = hc.sendRequest(host.getHostname(), Long.toString(host.getPort()), url, obcforward);
      outs = new BufferedFileOutputStream(res.getOutputStream(), buffer.length);

      // buffer data to output stream
      while ((c = ins.read(buffer)) != -1) {
        // write the buffer to the response
        outs.write(buffer, 0, c);
        // Flushing after each chunk pushes data to the client as it arrives instead of holding the
        // whole reply.
        outs.flush();
      }
    } finally {

      // The response stream is closed before the host stream, and both only if they were opened.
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
