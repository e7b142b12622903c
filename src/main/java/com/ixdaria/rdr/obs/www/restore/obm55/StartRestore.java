/*
 * Relays a request to the host that serves the caller's login and streams the host's binary reply
 * back. execute resolves the Host and answers writeNoSuchUser when none is found. Otherwise it
 * calls streamFromHost, which forwards LOGIN, any of PWD, BSET, BJOB and RJOB that were sent, the
 * two numbered runs S1, S2, ... and D1, D2, ..., and an optional ver. Any exception is caught in
 * execute, printed, logged and answered by writeErrorResponse.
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

public class StartRestore extends AbstractRestore
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse
                                 rsp) throws IOException
    {
        rsp.setContentType("application/octet-stream");

        String login = req.getParameter("LOGIN");
        try
        {
            Host host = findHostByLogin("[restore.StartRestore.getHost] ", login);

            if (host == null)
                writeNoSuchUser(rsp);
            else
                streamFromHost(host, req, rsp);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Config.getLogger().logObcError("[restore.StartRestore.doPost]", e);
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

        // Default capacity, since the numbered runs can put any number of keys.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("LOGIN", req.getParameter("LOGIN"));
        if (req.getParameter("PWD") != null)
            map.put("PWD", req.getParameter("PWD"));
        if (req.getParameter("BSET") != null)
            map.put("BSET", req.getParameter("BSET"));
        if (req.getParameter("BJOB") != null)
            map.put("BJOB", req.getParameter("BJOB"));
        if (req.getParameter("RJOB") != null)
            map.put("RJOB", req.getParameter("RJOB"));
        // forward the numbered S1, S2, ... parameters until the first missing one
        int i = 1;
        // For example, with S1, S2 and S4 sent, i reaches 3, finds S3 missing and stops, so S4 is
        // never forwarded.
        while (true)
        {
        	String s = "S" + Integer.toString(i);
            if (req.getParameter(s) == null)
            	break;
            map.put(s, req.getParameter(s));
            i++;
        }
        // likewise for D1, D2, ...
        int j = 1;
        // j starts again at 1, so the D run is read independently of how many S parameters there
        // were; with no D1 nothing is added.
        while (true)
        {
        	String s = "D" + Integer.toString(j);
            if (req.getParameter(s) == null)
            	break;
            map.put(s, req.getParameter(s));
            j++;
        }
        // ver is checked after both runs, and its key cannot clash with the numbered names.
        if (req.getParameter("ver") != null)
            map.put("ver", req.getParameter("ver"));
        OutputStream os = null;
        InputStream is = null;

        byte[] ab = new byte[32768]; // 32k 
        int len = 0;
        // Host name, port as a decimal string, /obs plus this request's servlet path, and the map
        // go to sendRequest.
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
                os.flush();
            }
        }
        finally
        {
            // Nested finally: the input closes even when closing the output fails, and the null
            // checks skip streams that were never opened.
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
