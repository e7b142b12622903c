/*
 * Asks the host that serves a user for the next item's information and relays the plain-text
 * answer to the client. GET and POST both go through doPost, which finds the host from the "u"
 * query parameter and calls proxyRequest or writeNoSuchUser. proxyRequest sends the id in the
 * query string and both id and u as name-value pairs, then copies the reply back. Failures are
 * printed and logged.
 */
package com.ixdaria.rdr.obs.obc;

import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.BufferedFileOutputStream;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obs.UrlUtil;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetNextAdInfoRqt
  extends ObsReplyServlet
{

  public void doGet(HttpServletRequest req, HttpServletResponse resp)
  {
    // GET requests take the same path as POST, so callers may use either.
    doPost(req, resp);
  }

  public void doPost(HttpServletRequest req, HttpServletResponse resp)
  {
    resp.setContentType("text/plain");

    Host rdr = null;

    try
    {
      // No body is parsed here; the host is found from the "u" parameter alone.
      rdr = getHost("[obc.GetNextAdInfoRqt.getHost] ", req.getParameter("u"));

      if (rdr == null)
      {
        writeNoSuchUser(resp);
      }
      else
      {
        proxyRequest(rdr, req, resp);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Errors are printed and logged only; no writeException reply is written here.
      Config.getLogger().logObcError("[obc.GetNextAdInfoRqt.doPost]", e);
    }
  }

  private void proxyRequest(Host rdr, HttpServletRequest req, HttpServletResponse resp)
  {
    try
    {
      HttpConnection connection = Config.getConnectionManager().getConnection(rdr.getProtocol());
      // Only id goes into the query string; for example id=5 gives "/obs" plus this servlet's
      // path, then "?id=5".
      String urlPara  =   "id"            + "=" + UrlUtil.encode(req.getParameter("id"));

      String url = "/obs"+req.getServletPath() + "?" + urlPara;

      // A raw HashMap is used because this sendRequest takes plain name-value pairs instead of an
      // ObsRequest.
      HashMap reqPara = new HashMap();
      reqPara.put("id", req.getParameter("id"));
      // The user name reaches the host only through this map, not through the query string.
      reqPara.put("u", req.getParameter("u"));

      OutputStream out = null;
      InputStream in = null;
      byte[] data = new byte[32768]; // 32K buffer
      int numBytesRead = 0;

      try
      {
        in = connection.sendRequest(rdr.getHostname(), Long.toString(rdr.getPort()), url, reqPara);
        out = new BufferedFileOutputStream(resp.getOutputStream(), 32768);
        // Bytes are copied and flushed chunk by chunk until read returns -1.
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
      // Any Throwable is rethrown unchecked; Exceptions land in the catch in doPost.
      throw sneakyThrow(t);
    }
  }

  // Rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

}
