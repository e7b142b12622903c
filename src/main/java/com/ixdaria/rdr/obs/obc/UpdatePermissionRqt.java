/*
 * Relays an update-permission notification to the host that holds the sender's login name. doPost
 * parses the body, looks up the host and hands both to proxyRequest. proxyRequest rebuilds the
 * request from the identity, backup set, job and file fields, sends it to that host and copies the
 * host's reply to the client chunk by chunk. An unknown login gets a no-such-user reply, and a
 * failure is logged and written back as an exception reply.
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
 * A update permission notification relay to the target host.
 */
public abstract class UpdatePermissionRqt extends ObsReplyServlet
{

    /**
     * Parses an update-permission notification from the body and relays it to the host that holds
     * its login name. An unknown login gets a no-such-user reply.
     */
    @SneakyThrows
    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
    {
        // The content type is set first, so it applies to the no-such-user, exception and relayed
        // replies alike.
        response.setContentType("text/plain");
        ObsBackupRequest obsRequest;
        Host host;
        InputStream ist = null;
        try
        {
            ist = new BufferedInputStream(request.getInputStream());
            // The login name is only known after parsing, so parsing must come before the lookup.
            obsRequest = new ObsRequest().readRequest(ist);
            // A null host means no host is registered for this login name.
            host = getHost("[obc.UpdatePermissionRqt.getHost] ", obsRequest.getLoginName());
            if (host == null)
                writeNoSuchUser(response);
            else
                proxyRequest(obsRequest, host, request, response);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Config.getLogger().logObcError("[obc.UpdatePermissionRqt.doPost]", e);
            // The failure is logged before the exception reply is written to the client.
            writeException(response, e);
        }
        finally
        {
            if (ist != null)
            {
                // The body stream is closed whether parsing and relaying succeed or fail.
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
        // The incoming servlet path is reused under /obs, so the host gets the same kind of
        // request. The query carries the six client parameters u, ver, os, ip, bset and seq, each
        // URL-encoded.
        String url = "/obs" + request.getServletPath() + "?" + query;

        // A new request is built from the parsed fields rather than passing the client's body
        // bytes through unchanged.
        ObsRequest obsRqt = new ObsRequest(obsRequest.getLoginName(),
                                             obsRequest.getPassword(),
                                             obsRequest.getSequence(),
                                             obsRequest.getBackupSetId(),
                                             obsRequest.getBackupJobId());
        // The parsed file list is added so the host sees the same files the client named.
        obsRqt.addFiles(obsRequest.getFiles());

        OutputStream ost = null;
        InputStream ist = null;
        byte[] buf = new byte[32768];
        int bytesRead;
        try
        {
            // The host's reply is read as a stream, and the client's output is opened only after
            // the send succeeds.
            ist = client.sendRequest(host.getHostname(), Long.toString(host.getPort()), url, obsRqt);
            ost = new BufferedFileOutputStream(response.getOutputStream(), 32768);
            while ( (bytesRead = ist.read(buf)) != -1)
            {
                ost.write(buf, 0, bytesRead);
                // Flushing after every chunk pushes each part of the reply to the client without
                // waiting for the 32768-byte buffer to fill.
                ost.flush();
            }
        }
        finally
        {
            // The client stream is closed before the host stream. If that close throws, the host
            // stream is still closed.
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
