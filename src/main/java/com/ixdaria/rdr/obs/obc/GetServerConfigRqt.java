/*
 * Relays a client's server-configuration request to the backup server serving that user, and
 * streams the reply back. doPost reads the posted request and finds the user's Host by login name.
 * When a host exists, it calls forwardRequest, which sends an ObsRequest to that host under the
 * same servlet path and copies its answer into the response. GET is handled exactly as POST.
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

public class GetServerConfigRqt extends ObsReplyServlet
{
  /**
   * Delegates so a GET is read, looked up and forwarded the same way as a POST.
   */
  public void doGet(HttpServletRequest req, HttpServletResponse res) { doPost(req, res); }
  


  @SneakyThrows
  public void doPost(HttpServletRequest req, HttpServletResponse res)
  {
    res.setContentType("text/plain");
    


    InputStream in = null;
    
    try
    {
      in = new BufferedInputStream(req.getInputStream());
      
      ObsRequest request = new ObsRequest();
      ObsBackupRequest rqt = request.readRequest(in);
      // No host for the login gives the no-such-user reply and skips forwarding.
      Host host = getHost("[obc.GetServerConfigRqt.getHost] ", rqt.getLoginName());
      if (host == null)
      {
        writeNoSuchUser(res);
      }
      else
        forwardRequest(rqt, host, req, res);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Config.getLogger().logObcError("[obc.GetServerConfigRqt.doPost] ", e);
      // Parse, lookup and relay failures all end here as an error reply to the client.
      writeException(res, e);
    }
    finally
    {
      // @SneakyThrows lets an IOException from close leave the method without a throws clause.
      if (in != null)
        in.close();
    }
  }
  
  // Forwards the client's request to the user's backup server and relays the reply
  @SneakyThrows
  private void forwardRequest(ObsBackupRequest obcRqt, Host host, HttpServletRequest req, HttpServletResponse res)
  {
    HttpConnection conn = Config.getConnectionManager().getConnection(host.getProtocol());
    
    String strParm = "u=" + UrlUtil.encode(req.getParameter("u")) + "&" + "ver" + "=" + UrlUtil.encode(req.getParameter("ver")) + "&" + "os" + "=" + UrlUtil.encode(req.getParameter("os")) + "&" + "ip" + "=" + UrlUtil.encode(req.getParameter("ip")) + "&" + "bset" + "=" + UrlUtil.encode(req.getParameter("bset")) + "&" + "seq" + "=" + UrlUtil.encode(req.getParameter("seq"));
    





    // For a servlet path of /obc/GetServerConfig.do this yields
    // /obs/obc/GetServerConfig.do?u=...&seq=...
    String strUri = "/obs" + req.getServletPath() + "?" + strParm;
    
    // Only the login, password and sequence are sent on for this request.
    ObsRequest obsRqt = new ObsRequest(obcRqt.getLoginName(), obcRqt.getPassword(), obcRqt.getSequence());
    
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
        out.write(buf, 0, nBytesRead);
        out.flush();
      }
    } finally {
      try
      {
        if (out != null)
        {
          // The response stream closes first; the inner finally still closes the host stream if
          // this throws.
          out.close();
        }
      }
      finally
      {
        if (in != null)
        {
          in.close();
        }
      }
    }
  }
}
