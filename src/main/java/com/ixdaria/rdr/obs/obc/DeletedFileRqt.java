/*
 * Relays a deleted-file request from a client to the host found for its login name, and streams
 * that host's reply back unchanged. doPost parses the request body, looks up the host, and either
 * reports that no such user exists or hands off to proxyRequest. proxyRequest rebuilds the request
 * with its file list, forwards it with the caller's query parameters, and copies the reply into
 * the response. Checked exceptions leave proxyRequest through sneakyThrow and are caught, logged
 * and written back in doPost.
 */
package com.ixdaria.rdr.obs.obc;

import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.BufferedFileOutputStream;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obs.ObsBackupRequest;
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

public abstract class DeletedFileRqt
  extends ObsReplyServlet
{
  public void doPost(HttpServletRequest req, HttpServletResponse resp)
  {
    resp.setContentType("text/plain");

    ObsBackupRequest backupRequest = null;
    Host rdr = null;
    InputStream in = null;

    try
    {
      in = new BufferedInputStream(req.getInputStream());

      ObsRequest request = new ObsRequest();
      backupRequest = request.readRequest(in);

      // The host is chosen from the login name in the parsed body, not from the query string; a
      // null host gets writeNoSuchUser and nothing is forwarded.
      rdr = getHost("[obc.DeletedFileRqt.getHost] ", backupRequest.getLoginName());

      if (rdr == null)
      {
        writeNoSuchUser(resp);
      }
      else
      {
        proxyRequest(backupRequest, rdr, req, resp);
      }
    }
    catch (Exception e)
    {
      // Because this catches Exception, it also receives checked exceptions that proxyRequest
      // rethrows undeclared through sneakyThrow; Errors pass through.
      e.printStackTrace();
      Config.getLogger().logObcError("[obc.DeletedFileRqt.doPost]", e);
      writeException(resp, e);
    }
    finally
    {
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (IOException ex)
        {
          throw sneakyThrow(ex);
        }
      }
    }
  }

  public void proxyRequest(ObsBackupRequest backupRequest, Host rdr,
                              HttpServletRequest req, HttpServletResponse resp)
  {
    try
    {
      HttpConnection connection = Config.getConnectionManager().getConnection(rdr.getProtocol());
      String urlPara =    "u"      + "=" + UrlUtil.encode(req.getParameter("u")) + "&" +
                          "ver"    + "=" + UrlUtil.encode(req.getParameter("ver")) + "&" +
                          "os"     + "=" + UrlUtil.encode(req.getParameter("os")) + "&" +
                          "ip"     + "=" + UrlUtil.encode(req.getParameter("ip")) + "&" +
                          "bset"   + "=" + UrlUtil.encode(req.getParameter("bset")) + "&" +
                          "seq"    + "=" + UrlUtil.encode(req.getParameter("seq"));

      // For example, servlet path "/x" gives "/obs/x?u=..&ver=..&os=..&ip=..&bset=..&seq=..", so
      // the forwarded path mirrors this servlet's path under "/obs".
      String url = "/obs"+req.getServletPath() + "?" + urlPara;

      ObsRequest rdrRequest = new ObsRequest(backupRequest.getLoginName(), backupRequest.getPassword(), backupRequest.getSequence(),
                                             backupRequest.getBackupSetId(), backupRequest.getBackupJobId());
      // The file list is copied from the parsed body; getOthers is not carried on this request.
      rdrRequest.addFiles(backupRequest.getFiles());

      OutputStream out = null;
      InputStream in = null;
      byte[] data = new byte[32768]; // 32K buffer
      int numBytesRead = 0;

      try
      {
        in = connection.sendRequest(rdr.getHostname(), Long.toString(rdr.getPort()), url, rdrRequest);
        out = new BufferedFileOutputStream(resp.getOutputStream(), 32768);
        // Each chunk is flushed as soon as it is read, up to the -1 end of stream, so the client
        // gets the reply as it arrives.
        while ((numBytesRead = in.read(data)) != -1)
        {
          out.write(data, 0, numBytesRead);
          out.flush();
        }
      }
      finally
      {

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
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  // Rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast is unchecked under erasure, and callers infer T as RuntimeException, so any
    // Throwable escapes without a throws clause.
    throw (T) thrown;
  }

}
