/*
 * Relays a client's info-log request to the backup server serving that user, and copies the reply
 * back. doPost reads the posted body into an ObsBackupRequest and finds the user's Host by login
 * name. forwardRequest then gets a connection for the host's protocol and posts to the same
 * servlet path under /obs with a rebuilt query string. It streams the host's answer into the
 * response until the stream ends.
 */
package com.ixdaria.rdr.obs.obc;

import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.BufferedFileOutputStream;
import com.ixdaria.obs.ObsBackupRequest;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obs.ObsRequest;
import com.ixdaria.obs.UrlUtil;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

public class LogInfoRqt extends ObsReplyServlet
{
  @SneakyThrows
  public void doPost(HttpServletRequest req, HttpServletResponse res)
  {
    InputStream in = null;
    
    res.setContentType("text/plain");
    try
    {
      in = new BufferedInputStream(req.getInputStream());
      
      ObsRequest request = new ObsRequest();
      ObsBackupRequest rqt = request.readRequest(in);
      Host host = getHost("[obc.LogInfoRqt.getHost] ", rqt.getLoginName());
      if (host == null)
      {
        // An unknown login is answered here and never reaches the backup server.
        writeNoSuchUser(res);
      }
      else
        forwardRequest(host, rqt, req, res);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Config.getLogger().logObcError("[obc.LogInfoRqt.doPost] ", e);
      writeException(res, e);
    }
    finally
    {
      // Closes the client body stream on every path, including after errors.
      if (in != null)
        in.close();
    }
  }
  
  // Forwards the client's request to the user's backup server and relays the reply
  @SneakyThrows
  private void forwardRequest(Host host, ObsBackupRequest obcRqt, HttpServletRequest req, HttpServletResponse res)
  {
    // The connection manager picks the connection by the host's protocol.
    HttpConnection conn = Config.getConnectionManager().getConnection(host.getProtocol());
    
    String strParm = "u=" + UrlUtil.encode(req.getParameter("u")) + "&" + "ver" + "=" + UrlUtil.encode(req.getParameter("ver")) + "&" + "os" + "=" + UrlUtil.encode(req.getParameter("os")) + "&" + "ip" + "=" + UrlUtil.encode(req.getParameter("ip")) + "&" + "bset" + "=" + UrlUtil.encode(req.getParameter("bset")) + "&" + "seq" + "=" + UrlUtil.encode(req.getParameter("seq"));
    





    // The path mirrors this request with /obs prefixed: a servlet path of /obc/LogInfo.do becomes
    // /obs/obc/LogInfo.do.
    String strUri = "/obs" + req.getServletPath() + "?" + strParm;
    
    ObsRequest obsRqt = new ObsRequest(obcRqt.getLoginName(), obcRqt.getPassword(), obcRqt.getSequence(), obcRqt.getBackupSetId(), obcRqt.getBackupJobId(), obcRqt.getOthers());
    
    InputStream in = null;
    OutputStream out = null;
    byte[] buf = new byte[32768];
    int nBytesRead = 0;
    try
    {
      in = conn.sendRequest(host.getHostname(), Long.toString(host.getPort()), strUri, obsRqt);
      // Opened after sendRequest, so a host error leaves the response free for the error reply.
      out = new BufferedFileOutputStream(res.getOutputStream(), 32768);
      
      while ((nBytesRead = in.read(buf)) != -1)
      {
        // Only nBytesRead bytes are written, since a read may fill just part of the buffer.
        out.write(buf, 0, nBytesRead);
        out.flush();
      }
    } finally {
      try
      {
        if (out != null)
        {
          out.close();
        }
      }
      finally
      {
        // Runs even if closing the response stream failed, so the host stream is not left open.
        if (in != null)
        {
          in.close();
        }
      }
    }
  }
}
