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
 * A new file notification relay to the target host.
 */
public abstract class NewFileRqt extends ObsReplyServlet
{

    /**
     * Reads the client's request body, looks up the host that holds its login name and relays the
     * request there. An unknown login name gets a no-such-user reply instead.
     */
    @SneakyThrows
    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
    {
        response.setContentType("text/plain");
        ObsBackupRequest obsRequest;
        Host host;
        InputStream ist = null;
        try
        {
            ist = new BufferedInputStream(request.getInputStream());
            // The body is parsed before the host lookup because the login name comes from inside the
            // parsed request, not from the query string.
            obsRequest = new ObsRequest().readRequest(ist);
            host = getHost("[obc.NewFileRqt.getHost] ", obsRequest.getLoginName());
            if (host == null)
            {
                writeNoSuchUser(response);
            }
            else
            {
                proxyRequest(obsRequest, host, request, response);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Config.getLogger().logObcError("[obc.NewFileRqt.doPost]", e);
            // Any failure, whether in parsing, lookup or relaying, is logged and written back as
            // an exception reply, so the client always receives a text body.
            writeException(response, e);
        }
        finally
        {
            // The body stream is closed here even when parsing fails partway through.
            if (ist != null)
            {
                ist.close();
            }
        }
    }

    /**
     * Rebuilds the request for the target host and copies that host's reply to the response, byte
     * for byte.
     */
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
        // The target path keeps this servlet's own path under the "/obs" prefix, so the target
        // serves the same operation it was sent.
        String url = "/obs" + request.getServletPath() + "?" + query;

        ObsRequest obsRqt = new ObsRequest(obsRequest.getLoginName(),
                                             obsRequest.getPassword(),
                                             obsRequest.getSequence(),
                                             obsRequest.getBackupSetId(),
                                             obsRequest.getBackupJobId());
        // The file list is carried over explicitly because the constructor only copies the
        // identity fields.
        obsRqt.addFiles(obsRequest.getFiles());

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
                // Flushing after every chunk lets the client see the reply as it arrives, at the
                // cost of one write per read.
                ost.flush();
            }
        }
        finally
        {
            // The response stream is closed before the host stream. If closing it throws, the host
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
