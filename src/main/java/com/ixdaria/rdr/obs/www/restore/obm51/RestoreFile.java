/*
 * Relays a file-restore request to the server of the host owning the given LOGIN and streams the
 * restored bytes back as binary data. execute finds the host with the inherited findHostByLogin,
 * calls writeNoSuchUser if none matches, and otherwise calls forwardRequest. That method gathers
 * LOGIN and the optional restore parameters into a map, sends them to "/obs" plus this servlet
 * path on the host, and pumps the reply into the response. Exceptions are logged and answered
 * through writeErrorResponse.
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

public class RestoreFile
    extends AbstractRestore
{

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    Host host = null;
    // Set first, so the no-such-user, error and relayed replies all carry this type.
    response.setContentType("application/octet-stream");

    String login = request.getParameter("LOGIN");

    try
    {
      host = findHostByLogin("[restore.RestoreFile.getHost] ", login);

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
      // Also covers errors mid-transfer, when restored bytes may already have reached the client.
      e.printStackTrace();
      Config.getLogger().logObcError("[restore.RestoreFile.doPost]", e);
      writeErrorResponse(response, e);
    }

    // A null forward leaves the fully written response as the final answer.
    return null;
  }

  // Relays the request to the host's server and streams the reply back to the client.
  private void forwardRequest(Host host, HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    HttpConnection hc = Config.getConnectionManager().getConnection(host.getProtocol());
    // Capacity 8 matches the eight keys that can be put here.
    HashMap params = new HashMap(8);

    // LOGIN is always put, even as null; each remaining parameter is added only when present, so
    // the host never sees a key the client omitted.
    params.put("LOGIN", request.getParameter("LOGIN"));
    if (request.getParameter("PWD") != null)
    {
      params.put("PWD", request.getParameter("PWD"));
    }

    if (request.getParameter("RJOB") != null)
    {
      params.put("RJOB", request.getParameter("RJOB"));
    }

    if (request.getParameter("BSET") != null)
    {
      params.put("BSET", request.getParameter("BSET"));
    }

    if (request.getParameter("BJOB") != null)
    {
      params.put("BJOB", request.getParameter("BJOB"));
    }

    if (request.getParameter("PATH") != null)
    {
      params.put("PATH", request.getParameter("PATH"));
    }

    if (request.getParameter("DJOB") != null)
    {
      params.put("DJOB", request.getParameter("DJOB"));
    }

    if (request.getParameter("TYPE") != null)
    {
      params.put("TYPE", request.getParameter("TYPE"));
    }

    OutputStream out = null;
    InputStream in = null;
    byte[] buf = new byte[32768];
    int bytesRead = 0;

    // Host name, port as a decimal string (e.g. 443 becomes "443") and the prefixed path pick the
    // upstream endpoint.
    try
    {
      in = new BufferedInputStream(hc.sendRequest(host.getHostname(), Long.toString(host.getPort()), "/obs"
          + request.getServletPath(), params), 4096);

      out = new BufferedFileOutputStream(response.getOutputStream(), 32768);

      while ((bytesRead = in.read(buf)) != -1)
      {
        out.write(buf, 0, bytesRead);
        // Flushing per chunk forwards restored data as it is read instead of holding up to 32768
        // bytes in the output buffer.
        out.flush();
      }
    }
    finally
    {
      try
      {
        if (out != null)
        {
          // Output is closed first; in is closed even if this throws.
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
