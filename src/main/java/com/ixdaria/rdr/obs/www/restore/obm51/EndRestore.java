/*
 * Relays an end-of-restore call to the server of the host that owns the given LOGIN. execute looks
 * the host up through the inherited findHostByLogin and calls writeNoSuchUser when nothing is
 * found. Otherwise forwardRequest builds the parameter map, sends it and copies the reply bytes
 * into the servlet response. Any exception from the lookup or the relay is logged and answered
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

public class EndRestore
    extends AbstractRestore
{

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    Host host = null;
    // Set before any body is written, so it covers the no-such-user reply, the error reply and the
    // relayed reply alike.
    response.setContentType("text/plain");

    String login = request.getParameter("LOGIN");

    try
    {
      host = findHostByLogin("[restore.EndRestore.getHost] ", login);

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
      // Failures during streaming also land here, after part of the relayed reply may already be
      // in the response.
      e.printStackTrace();
      Config.getLogger().logObcError("[restore.EndRestore.doPost]", e);
      writeErrorResponse(response, e);
    }

    // Returning null tells Struts the response is already complete, so no forward is followed.
    return null;
  }

  // Relays the request to the host's server and streams the reply back to the client.
  private void forwardRequest(Host host, HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    HttpConnection hc = Config.getConnectionManager().getConnection(host.getProtocol());
    // Initial capacity 3 matches the three keys that can be put: LOGIN, PWD and RJOB.
    HashMap params = new HashMap(3);

    // LOGIN is put unconditionally, so the key exists even when its value is null; PWD and RJOB
    // are sent only when the client supplied them.
    params.put("LOGIN", request.getParameter("LOGIN"));
    if (request.getParameter("PWD") != null)
    {
      params.put("PWD", request.getParameter("PWD"));
    }
    if (request.getParameter("RJOB") != null)
    {
      params.put("RJOB", request.getParameter("RJOB"));
    }

    OutputStream out = null;
    InputStream in = null;
    byte[] buf = new byte[32768];
    int bytesRead = 0;

    try
    {
      in = new BufferedInputStream(hc.sendRequest(host.getHostname(), Long.toString(host.getPort()), "/obs"
          + request.getServletPath(), params), 4096);

      out = new BufferedFileOutputStream(response.getOutputStream(), 32768);

      while ((bytesRead = in.read(buf)) != -1)
      {
        out.write(buf, 0, bytesRead);
        // Flushing after each chunk passes it to the client at once rather than waiting for the
        // 32768-byte output buffer to fill.
        out.flush();
      }
    }
    finally
    {
      try
      {
        if (out != null)
        {
          // The response stream is closed before the upstream stream; in is closed even if
          // out.close() throws.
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
