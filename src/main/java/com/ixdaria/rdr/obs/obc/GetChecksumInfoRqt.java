/*
 * Forwards a checksum-information request from a client to the host found for its login name and
 * streams the binary reply back. doPost parses the body into an ObsBackupRequest, resolves the
 * host, and either answers with writeNoSuchUser or calls proxyRequest. proxyRequest builds a new
 * request from the parsed fields, adding the checksum value only when it is "I", and sends it with
 * the caller's query parameters. The host's reply is copied chunk by chunk to the client, and
 * errors are rethrown unchecked for doPost to log and report.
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

public class GetChecksumInfoRqt
  extends ObsReplyServlet
{

  public void doPost(HttpServletRequest req, HttpServletResponse resp)
  {
    // The reply is passed through as raw bytes, so the content type is binary and is set before
    // any body is written.
    resp.setContentType("application/octet-stream");

    ObsBackupRequest backupRequest = null;
    Host rdr = null;
    InputStream in = null;

    try
    {
      in = new BufferedInputStream(req.getInputStream());

      ObsRequest request = new ObsRequest();
      backupRequest = request.readRequest(in);

      // The host is resolved from the login name in the parsed body, so the body must parse before
      // any lookup happens.
      rdr = getHost("[obc.GetChecksumRqt.getHost] ", backupRequest.getLoginName());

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
      e.printStackTrace();
      Config.getLogger().logObcError("[obc.GetChecksumRqt.doPost]", e);
      // This catch also receives checked exceptions that proxyRequest rethrows undeclared, because
      // it catches Exception.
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

  private void proxyRequest(ObsBackupRequest backupRequest, Host rdr,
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

      // For example servlet path "/x" gives "/obs/x?u=..&ver=..&os=..&ip=..&bset=..&seq=..".
      String url = "/obs"+req.getServletPath() + "?" + urlPara;

      ObsRequest rdrRequest = null;

      // "I".equals is false for a null checksum, so a missing value takes the else branch. Only
      // the exact value "I" is forwarded; any other value, such as "C", is dropped and the shorter
      // constructor is used.
      if ("I".equals(backupRequest.getChecksum()))
      {
          rdrRequest = new ObsRequest(backupRequest.getLoginName(), backupRequest.getPassword(), backupRequest.getSequence(),
                                             backupRequest.getBackupSetId(), backupRequest.getBackupJobId(), backupRequest.getOthers(), backupRequest.getChecksum());
      }
      else
      {
        rdrRequest = new ObsRequest(backupRequest.getLoginName(), backupRequest.getPassword(), backupRequest.getSequence(),
                                             backupRequest.getBackupSetId(), backupRequest.getBackupJobId(), backupRequest.getOthers());
      }

      OutputStream out = null;
      InputStream in = null;
      byte[] data = new byte[32768]; // 32K buffer
      int numBytesRead = 0;

      try
      {
        in = connection.sendRequest(rdr.getHostname(), Long.toString(rdr.getPort()), url, rdrRequest);
        out = new BufferedFileOutputStream(resp.getOutputStream(), 32768);
        // Each read fills at most 32768 bytes; only numBytesRead bytes are written, so a short
        // final read such as 1000 bytes sends just those 1000.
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
          // The host's reply stream is closed in a nested finally, so it still closes if closing
          // the response stream throws.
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
    // Erasure makes the cast a no-op, and callers infer T as RuntimeException, so the compiler
    // needs no throws clause.
    throw (T) thrown;
  }

}
