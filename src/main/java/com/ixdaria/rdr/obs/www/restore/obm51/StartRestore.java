/*
 * Relays a start-restore request to the server of the host owning the given LOGIN and streams the
 * binary reply back. execute resolves the host with the inherited findHostByLogin and calls
 * writeNoSuchUser if it is null, otherwise forwardRequest. Besides fixed optional parameters,
 * forwardRequest copies two numbered runs, S1, S2, ... and D1, D2, ..., each ending at its first
 * gap. The map goes to "/obs" plus this servlet path on the host and the reply is streamed to the
 * client; exceptions are logged and handed to writeErrorResponse.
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

public class StartRestore
    extends AbstractRestore
{

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    Host host = null;
    // Set before any output, so every reply path uses this type.
    response.setContentType("application/octet-stream");

    String login = request.getParameter("LOGIN");

    try
    {
      host = findHostByLogin("[restore.StartRestore.getHost] ", login);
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
      // Also reached when relaying fails after part of the reply was written.
      e.printStackTrace();
      Config.getLogger().logObcError("[restore.StartRestore.doPost]", e);
      writeErrorResponse(response, e);
    }

    // Null tells Struts no forward is needed because the response is complete.
    return null;
  }

  // Relays the request to the host's server and streams the reply back to the client.
  private void forwardRequest(Host host, HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    HttpConnection hc = Config.getConnectionManager().getConnection(host.getProtocol());
    // Default capacity, since the number of numbered S and D keys depends on the request.
    HashMap params = new HashMap();
    // Both counters start at 1 because the numbered parameters begin at S1 and D1.
    int i = 1;
    int j = 1;
    String key = "";

    // LOGIN is put even when null; BSET, BJOB, RJOB and PWD are added only if supplied.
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

    if (request.getParameter("RJOB") != null)
    {
      params.put("RJOB", request.getParameter("RJOB"));
    }

    // Copy the numbered S1, S2, ... parameters until the first missing one
    do
    {
      // With S1 and S2 present and S3 missing, S1 and S2 are copied and the loop stops, so an S4
      // after the gap is never sent.
      key = "S" + Integer.toString(i);

      if (request.getParameter(key) != null)
      {
        params.put(key, request.getParameter(key));
        i++;
      }
      else
      {
        break;
      }
    }
    while (true);

    // Copy the numbered D1, D2, ... parameters until the first missing one
    do
    {
      // Counted separately from the S run, so D numbering can be longer or shorter than S
      // numbering.
      key = "D" + Integer.toString(j);
      if (request.getParameter(key) != null)
      {
        params.put(key, request.getParameter(key));
        j++;
      }
      else
      {
        break;
      }
    }
    while (true);

    OutputStream out = null;
    InputStream in = null;
    byte[] buf = new byte[32768];
    int bytesRead = 0;

    // A servlet path of "/x" is requested as "/obs/x" on the host, with the port sent as a decimal
    // string.
    try
    {
      in = new BufferedInputStream(hc.sendRequest(host.getHostname(), Long.toString(host.getPort()), "/obs"
          + request.getServletPath(), params), 4096);

      out = new BufferedFileOutputStream(response.getOutputStream(), 32768);

      while ((bytesRead = in.read(buf)) != -1)
      {
        out.write(buf, 0, bytesRead);
        // Each chunk of up to 32768 bytes is flushed at once so the client sees the reply as it
        // arrives.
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
