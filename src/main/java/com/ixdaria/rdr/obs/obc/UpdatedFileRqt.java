/*
 * Relays an updated-file notification to the host that holds the sender's login name. doPost
 * parses the body, finds the host for the login name and passes the parsed request to
 * proxyRequest. proxyRequest forwards identity, backup set, job and file list to that host and
 * streams the host's reply back unchanged. A missing host yields a no-such-user reply, and any
 * exception is logged and answered with an exception reply.
 */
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
 * A updated file notification relay to the target host.
 */
public abstract class UpdatedFileRqt extends ObsReplyServlet
{

    /**
     * Parses an updated-file notification from the body and relays it to the host that holds its
     * login name. An unknown login gets a no-such-user reply.
     */
    @SneakyThrows
    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
    {
        // Set before any output, so every reply path, whether error, no-such-user or relayed, uses
        // plain text.
        response.setContentType("text/plain");
        ObsBackupRequest obsRequest;
        Host host;
        InputStream ist = null;
        try
        {
            ist = new BufferedInputStream(request.getInputStream());
            // Parsing has to come first, since the login name is read from the parsed body.
            obsRequest = new ObsRequest().readRequest(ist);
            // getHost returns null when the login name belongs to no known host.
            host = getHost("[obc.UpdatedFileRqt.getHost] ", obsRequest.getLoginName());
            if (host == null)
                writeNoSuchUser(response);
            else
                proxyRequest(obsRequest, host, request, response);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Config.getLogger().logObcError("[obc.UpdatedFileRqt.doPost]", e);
            // The exception reply follows the log entry, so the client learns the relay failed.
            writeException(response, e);
        }
        finally
        {
            if (ist != null)
            {
                // Closing here covers the success, no-such-user and exception paths alike.
                ist.close();
            }
        }
    }

    @SneakyThrows
    public void proxyRequest(ObsBackupRequest obsRequest,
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
        // The same servlet path is targeted on the host under /obs, with u, ver, os, ip, bset and
        // seq re-encoded from the client's query string.
        String url = "/obs" + request.getServletPath() + "?" + query;

        // The outgoing request is rebuilt field by field from the parsed one.
        ObsRequest obsRqt = new ObsRequest(obsRequest.getLoginName(),
                                             obsRequest.getPassword(),
                                             obsRequest.getSequence(),
                                             obsRequest.getBackupSetId(),
                                             obsRequest.getBackupJobId());
        // Without this step the host would receive the notification with no files.
        obsRqt.addFiles(obsRequest.getFiles());

        OutputStream ost = null;
        InputStream ist = null;
        byte[] buf = new byte[32768];
        int bytesRead;
        try
        {
            // Sending comes before opening the client's output, so a failed send leaves the
            // response untouched for doPost's exception reply.
            ist = client.sendRequest(host.getHostname(), Long.toString(host.getPort()), url, obsRqt);
            ost = new BufferedFileOutputStream(response.getOutputStream(), 32768);
            while ( (bytesRead = ist.read(buf)) != -1)
            {
                ost.write(buf, 0, bytesRead);
                // Each chunk is flushed as soon as it is written, so the client sees the reply
                // progressively.
                ost.flush();
            }
        }
        finally
        {
            // The response stream is closed first. If that close throws, the host stream is still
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
