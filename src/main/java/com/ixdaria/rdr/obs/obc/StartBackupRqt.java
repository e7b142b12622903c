package com.ixdaria.rdr.obs.obc;

import com.ixdaria.obs.UrlUtil;
import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.BufferedFileOutputStream;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obs.ObsBackupRequest;
import com.ixdaria.obs.ObsRequest;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

/**
 * Handler for a request to start a backup, relayed to the target host.
 */
public abstract class StartBackupRqt extends ObsReplyServlet
{

    /**
     * Parses a start-backup request from the body and relays it to the host that holds its login name.
     * An unknown login gets a no-such-user reply.
     */
    @SneakyThrows
    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
    {
        // Binary content type, since the host's reply is passed through as raw bytes.
        response.setContentType("application/octet-stream");

        ObsBackupRequest obsRequest;
        Host host;
        InputStream ist = null;
        try
        {
            ist = new BufferedInputStream(request.getInputStream());
            obsRequest = new ObsRequest().readRequest(ist);
            host = getHost("[obc.StartBackupRqt.getHost] ", obsRequest.getLoginName());
            if (host == null)
                writeNoSuchUser(response);
            else
                proxyRequest(obsRequest, host, request, response);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Errors are only logged. No error reply is written, so the client may get an empty or
            // cut-off body.
            Config.getLogger().logObcError("[obc.StartBackupRqt.doPost]", e);
        }
        finally
        {
            if (ist != null)
                ist.close();
        }
    }

    /**
     * Builds the target URL from this servlet's path and the client's parameters, then streams the
     * host's reply back.
     */
    @SneakyThrows
    public void proxyRequest(ObsBackupRequest obsRequest,
                             Host host,
                             HttpServletRequest request,
                             HttpServletResponse response)
    {
        HttpConnection client = Config.getConnectionManager().getConnection(host.getProtocol());
        OutputStream ost = null;

        // destination url
        String query = "u=" + UrlUtil.encode(request.getParameter("u")) + "&" +
            "ver" + "=" + UrlUtil.encode(request.getParameter("ver")) + "&" +
            "os" + "=" + UrlUtil.encode(request.getParameter("os")) + "&" +
            "ip" + "=" + UrlUtil.encode(request.getParameter("ip")) + "&" +
            "bset" + "=" + UrlUtil.encode(request.getParameter("bset")) + "&" +
            "seq" + "=" + UrlUtil.encode(request.getParameter("seq"));
        // The same servlet path is reused under "/obs", so the target runs the same operation.
        String url = "/obs" + request.getServletPath() + "?" + query;

        // Only login name, password, sequence, backup set and backup job are forwarded. Files are not added here.
        ObsRequest obsRqt = new ObsRequest(obsRequest.getLoginName(),
                                             obsRequest.getPassword(),
                                             obsRequest.getSequence(),
                                             obsRequest.getBackupSetId(),
                                             obsRequest.getBackupJobId());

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
                // Each chunk is flushed immediately so long-running backup output reaches the
                // client without delay.
                ost.flush();
            }
        }
        finally
        {
            // The response stream is closed before the host stream. If that close throws, the host
            // stream is still closed.
            try
            {
                if (ost != null)
                    ost.close();
            }
            finally
            {
                if (ist != null)
                    ist.close();
            }
        }
    }

}
