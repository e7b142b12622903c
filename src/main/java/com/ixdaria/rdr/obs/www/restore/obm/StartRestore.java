/*
 * Relays a client request for one user to the configured host that holds that user. The request
 * includes numbered S and D parameters. execute finds the host from LOGIN through findHostByLogin,
 * and replies NO_SUCH_USER if none matches. Otherwise proxyToHost forwards LOGIN, any supplied
 * PWD, BSET, BJOB and RJOB, and every consecutive S1, S2, ... and D1, D2, ... to the same servlet
 * path under /obs. It then streams the host's reply back unchanged. Exceptions are logged and
 * answered with error XML.
 */
package com.ixdaria.rdr.obs.www.restore.obm;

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

/**
 * <p>
 * The Class StartRestore.
 * </p>
 * 
 * 
 */
public class StartRestore
    extends AbstractRestore
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
        // Set before any branch writes, so it covers the relayed bytes as well as the NO_SUCH_USER
        // and error XML replies.
        resp.setContentType("application/octet-stream");

        String login = req.getParameter("LOGIN");

        try
        {
            // The first configured host whose user record matches this login exactly is used;
            // hosts failing with an IOException are logged and skipped.
            Host host = findHostByLogin("[restore.StartRestore.getHost] ", login);

            if (host == null)
            {
                writeNoSuchUser(resp);
            }
            else
            {
                proxyToHost(host, req, resp);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Config.getLogger().logObcError("[restore.StartRestore.doPost]", e);
            // Also catches runtime exceptions; the XML carries the exception message, or the text
            // null when it has none.
            writeErrorResponse(resp, e);
        }

        return null;
    }

    // Forwards the request to the user's host and streams the reply back to the client.
    private void proxyToHost(Host host, HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
        HttpConnection conn = Config.getConnectionManager().getConnection(host.getProtocol());
        // Default capacity, since the numbered S and D parameters make the entry count unbounded.
        HashMap params = new HashMap();
        params.put("LOGIN", req.getParameter("LOGIN"));

        // Absent optional parameters are left out of the host request instead of being sent as
        // null.
        if (req.getParameter("PWD") != null)
        {
            params.put("PWD", req.getParameter("PWD"));
        }

        if (req.getParameter("BSET") != null)
        {
            params.put("BSET", req.getParameter("BSET"));
        }

        if (req.getParameter("BJOB") != null)
        {
            params.put("BJOB", req.getParameter("BJOB"));
        }

        if (req.getParameter("RJOB") != null)
        {
            params.put("RJOB", req.getParameter("RJOB"));
        }

        // One counter serves both loops; each loop resets it to 1, so the S and D runs are
        // numbered independently.
        int i;

        // Assigned inside each loop condition so the body puts the very name just tested; with S1,
        // S2 and S4 sent, only S1 and S2 reach the host.
        String parStr;

        // Copies S1, S2, ... until the first missing one.
        for (i = 1; req.getParameter(parStr = "S" + Integer.toString(i)) != null; i++)
        {
            params.put(parStr, req.getParameter(parStr));
        }

        // Copies D1, D2, ... until the first missing one.
        for (i = 1; req.getParameter(parStr = "D" + Integer.toString(i)) != null; i++)
        {
            params.put(parStr, req.getParameter(parStr));
        }

        OutputStream out = null;
        InputStream in = null;

        byte[] buf = new byte[32768];
        int size = 0;

        try
        {
            in = new BufferedInputStream(conn.sendRequest(host.getHostname(), Long.toString(host.getPort()), "/obs" + req.getServletPath(), params), 4096);
            out = new BufferedFileOutputStream(resp.getOutputStream(), 32768);

            // Writes exactly the bytes each read returned and flushes them at once, so a
            // 40000-byte reply can go out as 32768 then 7232 bytes.
            while ((size = in.read(buf)) != -1)
            {
                out.write(buf, 0, size);
                out.flush();
            }
        }
        finally
        {
            // The client stream is closed before the host stream; the host stream is closed even
            // if closing the client stream throws.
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
}
