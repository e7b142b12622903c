/*
 * Relays a client's search-file-list request to the backup server that serves the user, and
 * streams that server's reply back. execute parses the posted body and looks up the user's Host by
 * login name and by the server name the client addressed. It then calls forwardRequest, which
 * rebuilds the query string, sends a new ObsRequest carrying the search fields and copies the
 * reply into the response. When no host is found, or any exception occurs, the client is answered
 * directly instead.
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
import com.ixdaria.rdr.www.StrutsAction;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetSearchFileListRqt
  extends StrutsAction
{
  @SneakyThrows
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
  {
    // Set first so the no-such-user and error replies written below are also text/plain.
    res.setContentType("text/plain");
    


    InputStream in = null;
    String strHostname = req.getServerName();
    
    try
    {
      in = new BufferedInputStream(req.getInputStream());
      
      ObsRequest request = new ObsRequest();
      ObsBackupRequest rqt = request.readRequest(in);
      // Null means no host matched this login and server name, so nothing is forwarded.
      Host hostClient = ObsReplyServlet.findAuthenticatedHost("[obc.GetSearchFileListRqt.getHost] ", rqt.getLoginName(), strHostname);
      if (hostClient == null)
      {
        ObsReplyServlet.writeNoSuchUser(res);
      }
      else
        forwardRequest(rqt, hostClient, req, res);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Config.getLogger().logObcError("[obc.GetSearchFileListRqt.doPost] ", e);
      ObsReplyServlet.writeException(res, e);
    }
    finally
    {
      if (in != null)
        in.close();
    }
    // Returning null tells Struts the response is already written, so no view is rendered.
    return null;
  }
  
  // Forwards the client's request to the user's backup server and relays the reply
  @SneakyThrows
  private void forwardRequest(ObsBackupRequest obcRqt, Host host, HttpServletRequest req, HttpServletResponse res)
  {
    HttpConnection conn = Config.getConnectionManager().getConnection(host.getProtocol());
    
    // Only u, ver, os, ip, bset and seq are passed on, each encoded, in that fixed order; any
    // other client parameters are dropped.
    String strParm = "u=" + UrlUtil.encode(req.getParameter("u")) + "&" + "ver" + "=" + UrlUtil.encode(req.getParameter("ver")) + "&" + "os" + "=" + UrlUtil.encode(req.getParameter("os")) + "&" + "ip" + "=" + UrlUtil.encode(req.getParameter("ip")) + "&" + "bset" + "=" + UrlUtil.encode(req.getParameter("bset")) + "&" + "seq" + "=" + UrlUtil.encode(req.getParameter("seq"));
    





    String strUri = "/obs" + req.getServletPath() + "?" + strParm;
    
    // Besides the login, password, sequence and ids, the search's view, pattern, type and target
    // travel in the body.
    ObsRequest obsRqt = new ObsRequest(obcRqt.getLoginName(), obcRqt.getPassword(), obcRqt.getSequence(), obcRqt.getBackupSetId(), obcRqt.getBackupJobId(), obcRqt.getView(), obcRqt.getPattern(), obcRqt.getType(), obcRqt.getTarget());
    
    InputStream in = null;
    OutputStream out = null;
    byte[] buf = new byte[32768];
    int nBytesRead = 0;
    try
    {
      in = conn.sendRequest(host.getHostname(), Long.toString(host.getPort()), strUri, obsRqt);
      // Opened after sendRequest, so a host error leaves the response free for the error reply.
      out = new BufferedFileOutputStream(res.getOutputStream(), 32768);
      
      // Flushing after each chunk of up to 32768 bytes hands data to the client as it arrives,
      // instead of holding it until the buffer fills.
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
