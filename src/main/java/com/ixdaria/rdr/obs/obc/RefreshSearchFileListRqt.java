package com.ixdaria.rdr.obs.obc;

import com.ixdaria.obs.UrlUtil;
import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.BufferedFileOutputStream;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obs.ObsBackupRequest;
import com.ixdaria.obs.ObsRequest;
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

/**
 * This class proxies a refresh search file list request
 * to the target host.
 */

public class RefreshSearchFileListRqt extends StrutsAction
{
    /**
     * Process the refresh search file list request.
     *
     * @param mapping the action mapping in context
     * @param form the form bound to this request
     * @param request the servlet request we are processing
     * @param response the servlet response we are creating
     * @return always null
     */
    @SneakyThrows
    public ActionForward execute(ActionMapping mapping,
                                  ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response)
    {
        response.setContentType("text/plain");
        ObsBackupRequest obsRequest;
        Host host;
        InputStream ist = null;

        // The server name the client addressed is passed into host authentication along with the
        // login name.
        String serverName = request.getServerName();

        try
        {
            // The body stream is opened but never read. The request fields come from the servlet
            // request itself.
            ist = new BufferedInputStream(request.getInputStream());
            // Unlike the servlet relays, the request is built from the request's parameters, not
            // parsed from the body.
            obsRequest = new ObsRequest().toRequest(request);
            // Unlike getHost in the servlet relays, this lookup also takes the server name. A null
            // result means no matching authenticated host.
            host = ObsReplyServlet.findAuthenticatedHost("[obc.RefreshSearchFileListRqt.getHost] ", obsRequest.getLoginName(), serverName);
            if (host == null)
            {
                ObsReplyServlet.writeNoSuchUser(response);
            }
            else
            {
                proxyRequest(obsRequest, host, request, response);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Config.getLogger().logObcError("[obc.RefreshSearchFileListRqt.doPost] ", e);
            // Failures are logged and returned as an exception reply, and the action still returns
            // null.
            ObsReplyServlet.writeException(response, e);
        }
        finally
        {
            if (ist != null)
            {
                ist.close();
            }
        }
        return null;
    }

    /**
     * Forwards the login name, password and sequence to the target host and streams its reply back
     * unchanged.
     */
    @SneakyThrows
    private void proxyRequest(ObsBackupRequest obsRequest,
                             Host host,
                             HttpServletRequest request,
                             HttpServletResponse response)
    {
        HttpConnection client = Config.getConnectionManager().getConnection(host.getProtocol());

        // destination url
        String query = "u=" + UrlUtil.encode(request.getParameter("u")) + "&" +
            "ver" + "=" + UrlUtil.encode(request.getParameter("ver")) + "&" +
            "os" + "=" + UrlUtil.encode(request.getParameter("os")) + "&" +
            "ip" + "=" + UrlUtil.encode(request.getParameter("ip")) + "&" +
            "bset" + "=" + UrlUtil.encode(request.getParameter("bset")) + "&" +
            "seq" + "=" + UrlUtil.encode(request.getParameter("seq"));
        String url = "/obs" + request.getServletPath() + "?" + query;

        // Only identity fields are sent here. There is no backup set, job or file list, unlike the
        // notification relays.
        ObsRequest obsRqt = new ObsRequest(obsRequest.getLoginName(),
                                             obsRequest.getPassword(),
                                             obsRequest.getSequence());

        OutputStream ost = null;
        InputStream ist = null;
        byte[] buf = new byte[32768];
        int bytesRead;
        try
        {
            ist = client.sendRequest(host.getHostname(), Long.toString(host.getPort()), url, obsRqt);
            ost = new BufferedFileOutputStream(response.getOutputStream(), 32768);
            while ( (bytesRead = ist.read(buf)) != -1)
            {
                ost.write(buf, 0, bytesRead);
                // Flushing per chunk keeps the proxied reply streaming to the client instead of
                // waiting on the 32768-byte buffer.
                ost.flush();
            }
        }
        finally
        {
            // The client stream is closed first. If that close throws, the host stream is still
            // closed.
            try
            {
                if (ost != null)
                {
                    ost.close();
                }
            }
            finally
            {
                if (ist != null)
                {
                    ist.close();
                }
            }
        }
    }
}
