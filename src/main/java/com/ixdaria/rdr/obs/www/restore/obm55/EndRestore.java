/*
 * Relays a request to the host that serves the caller's login and copies the host's reply back to
 * the client as plain text. execute resolves the Host from the LOGIN parameter. When none is found
 * it answers through writeNoSuchUser; otherwise it calls streamFromHost, which forwards LOGIN with
 * the optional PWD and RJOB parameters to the host's /obs path. Any exception from the lookup or
 * the relay is caught in execute, printed, logged and answered with writeErrorResponse. execute
 * always returns null, which tells Struts the response is already written and no forward follows.
 */
package com.ixdaria.rdr.obs.www.restore.obm55;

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

import lombok.SneakyThrows;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EndRestore extends AbstractRestore
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse
                                 rsp) throws IOException
    {
        // Set before any output, since a content type has no effect once the response is
        // committed; here the reply is declared text/plain rather than binary.
        rsp.setContentType("text/plain");

        String login = req.getParameter("LOGIN");
        try
        {
            Host host = findHostByLogin("[restore.EndRestore.getHost] ", login);

            if (host == null)
                writeNoSuchUser(rsp);
            else
                streamFromHost(host, req, rsp);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Config.getLogger().logObcError("[restore.EndRestore.doPost]", e);
            writeErrorResponse(rsp, e);
        }

        return null;
    }

    // relays the request to the host and copies its reply to the client
    @SneakyThrows
    private void streamFromHost(Host host, HttpServletRequest req, HttpServletResponse rsp)
    {
        HttpConnection connMgr = Config.getConnectionManager()
            .getConnection(host.getProtocol());

        // Capacity 3 gives a 4-slot table that resizes only after a fourth entry, and at most
        // three keys are put here.
        HashMap<String, String> map = new HashMap<String, String>(3);
        map.put("LOGIN", req.getParameter("LOGIN"));
        if (req.getParameter("PWD") != null)
            map.put("PWD", req.getParameter("PWD"));
        if (req.getParameter("RJOB") != null)
            map.put("RJOB", req.getParameter("RJOB"));

        OutputStream os = null;
        InputStream is = null;

        byte[] ab = new byte[32768]; // 32k 
        int len = 0;
        try 
        {
            is = new BufferedInputStream(
                connMgr.sendRequest(host.getHostname(), 
                            Long.toString(host.getPort()),
                            "/obs" + req.getServletPath(),
                            map),
                    4096); // 4k
            os = new BufferedFileOutputStream(rsp.getOutputStream(), 32768);
    
            while ((len = is.read(ab)) != -1)
            {
                os.write(ab, 0, len);
                // Flushing after each write asks the output stream to pass each chunk on as it
                // arrives, rather than holding it until close.
                os.flush();
            }
        }
        finally
        {
            try
            {
                if (os != null)
                    os.close();
            }
            finally
            {
                if (is != null)
                    is.close();
            }
        }
    }
}
