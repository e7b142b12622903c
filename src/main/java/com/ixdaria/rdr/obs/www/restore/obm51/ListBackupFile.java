/*
 * Relays a backup-file listing request to the server of the host that owns the given LOGIN and
 * streams the binary reply back. execute resolves the host with the inherited findHostByLogin and
 * writes a no-such-user reply when it gets null. Otherwise forwardRequest copies LOGIN and
 * whichever optional listing parameters were supplied into a map, posts it to the matching /obs
 * path on that host and copies the reply to the client chunk by chunk. Errors are logged and
 * reported through writeErrorResponse.
 */
package com.ixdaria.rdr.obs.www.restore.obm51;

import com.ixdaria.obs.BufferedFileOutputStream;
import com.ixdaria.obs.HttpConnection;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;
import com.ixdaria.rdr.obs.www.restore.AbstractRestore;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListBackupFile extends AbstractRestore
{

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    Host host = null;
    // Binary content type, set before anything is written, so it also applies to the no-such-user
    // and error replies.
    response.setContentType("application/octet-stream");

    String login = request.getParameter("LOGIN");

    try
    {
      host = findHostByLogin("[restore.ListBackupFile.getHost] ", login);
      
      if (host == null)
      {
        writeNoSuchUser(response);
      }
      else
      {
        forwardRequest(host, request, response);
      }
    }
    catch (Exception e)
    {
      // This also catches failures partway through streaming, when some reply bytes may already
      // have been sent.
      e.printStackTrace();
      Config.getLogger().logObcError("[restore.ListBackupFile.doPost]", e);
      writeErrorResponse(response, e);
    }

    // A null forward tells Struts the response has been fully written here.
    return null;
  }

  // Relays the request to the host's server and streams the reply back to the client.
  private void forwardRequest(Host host, HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    HttpConnection hc = Config.getConnectionManager().getConnection(host.getProtocol());
    // Capacity 8 matches the eight keys that can be put, LOGIN plus seven optional ones.
    HashMap params = new HashMap(8);

    // LOGIN always goes in, even if null; each optional parameter is copied only when present, so
    // absent ones are left out of the map entirely.
    params.put("LOGIN", request.getParameter("LOGIN"));
    if (request.getParameter("PWD") != null)
    {
      params.put("PWD", request.getParameter("PWD"));
    }
    if (request.getParameter("BSET") != null)
    {
      params.put("BSET", request.getParameter("BSET"));
    }
    if (request.getParameter("BJOB") != null)
    {
      params.put("BJOB", request.getParameter("BJOB"));
    }
    if (request.getParameter("DIR") != null)
    {
      params.put("DIR", request.getParameter("DIR"));
    }
    if (request.getParameter("START_PT") != null)
    {
      params.put("START_PT", request.getParameter("START_PT"));
    }
    if (request.getParameter("LIST_AMT") != null)
    {
      params.put("LIST_AMT", request.getParameter("LIST_AMT"));
    }
    if (request.getParameter("LIST_TYPE") != null)
    {
      params.put("LIST_TYPE", request.getParameter("LIST_TYPE"));
    }

    OutputStream out = null;
    InputStream in = null;
    byte[] buf = new byte[32768];
    int bytesRead = 0;

    // The target path is "/obs" followed by this request's servlet path, so a servlet path of "/x"
    // is requested as "/obs/x"; the port is sent as its decimal string, e.g. 8080 becomes "8080".
    try
    {
      in = new BufferedInputStream(hc.sendRequest(host.getHostname(), Long.toString(host.getPort()), "/obs"
          + request.getServletPath(), params), 4096);

      out = new BufferedFileOutputStream(response.getOutputStream(), 32768);

      while ((bytesRead = in.read(buf)) != -1)
      {
        out.write(buf, 0, bytesRead);
        // Each read of up to 32768 bytes is flushed immediately, so the client receives listing
        // data as it arrives.
        out.flush();
      }
    }
    finally
    {
      try
      {
        if (out != null)
        {
          // Output is closed first; the upstream input is closed even if this throws.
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
