/*
 * Fetches a file from the host that serves a given user and streams it to the client with an image
 * content type. Both GET and POST go through doPost, which finds the host from the "u" query
 * parameter instead of a parsed body. proxyRequest forwards the id, u and img parameters and a
 * request holding only the login name, then copies the bytes back. Failures are printed and
 * logged.
 */
package com.ixdaria.rdr.obs.obc;

import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.BufferedFileOutputStream;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obs.ObsRequest;
import com.ixdaria.obs.UrlUtil;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetAdFileRqt
  extends ObsReplyServlet
{

  public void doGet(HttpServletRequest req, HttpServletResponse resp)
  {
    // GET is handled exactly like POST, so the same query parameters work for both.
    doPost(req, resp);
  }

  public void doPost(HttpServletRequest req, HttpServletResponse resp)
  {
    resp.setContentType("application/image");

    Host rdr = null;

    try
    {

      // No request body is read here; the user comes straight from the "u" parameter.
      rdr = getHost("[obc.GetAdFileRqt.getHost] ", req.getParameter("u"));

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
      // Errors are only printed and logged here; no writeException reply is sent.
      e.printStackTrace();
      Config.getLogger().logObcError("[obc.GetAdFileRqt.doPost]", e);
    }
  }

  private void proxyRequest(Host rdr, HttpServletRequest req, HttpServletResponse resp)
  {
    try
    {
      HttpConnection connection = Config.getConnectionManager().getConnection(rdr.getProtocol());
      // For example id=7, u=alice and img=a.png give "id=7&u=alice&img=a.png", each value passed
      // through UrlUtil.encode.
      String urlPara =    "id"    + "=" +
                          UrlUtil.encode(req.getParameter("id")) + "&" +
                          "u"  + "=" +
                          UrlUtil.encode(req.getParameter("u")) + "&" +
                          "img"  + "=" +
                          UrlUtil.encode(req.getParameter("img"));


      String url = "/obs"+req.getServletPath() + "?" + urlPara;

      // The forwarded request body carries only the login name from "u".
      ObsRequest rdrRequest = new ObsRequest(req.getParameter("u"));

      OutputStream out = null;
      InputStream in = null;
      byte[] data = new byte[32768]; // 32K buffer
      int numBytesRead = 0;

      try
      {
        in = connection.sendRequest(rdr.getHostname(), Long.toString(rdr.getPort()), url, rdrRequest);
        out = new BufferedFileOutputStream(resp.getOutputStream(), 32768);
        // The copy stops when read returns -1; flushing after every chunk pushes each piece of the
        // file to the client at once.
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
      // Throwables from the connection or streams are rethrown unchecked and reach the catch in
      // doPost.
      throw sneakyThrow(t);
    }
  }

  // Rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

}
