/*
 * Relays a request to the host that serves the caller's login and streams its binary reply back to
 * the client. execute looks up the Host and answers writeNoSuchUser when none is found. Otherwise
 * it calls streamFromHost, which forwards LOGIN and any of seven optional parameters (PWD, RJOB,
 * BSET, BJOB, PATH, DJOB, TYPE) that were sent. The request goes to /obs plus this request's
 * servlet path on the host's name and port, and the reply is copied in chunks of up to 32 KB.
 * Exceptions are caught in execute, printed, logged and answered by writeErrorResponse.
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

public class RestoreFile extends AbstractRestore
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse
                                 rsp) throws IOException
    {
        rsp.setContentType("application/octet-stream");

        String login = req.getParameter("LOGIN");
        try
        {
            Host host = findHostByLogin("[restore.RestoreFile.getHost] ", login);

            if (host == null)
                writeNoSuchUser(rsp);
            else
                streamFromHost(host, req, rsp);

        }
        catch (Exception e)
        {
            // The response stream is opened only after the host answered, so a failed host
            // request still gets the error reply.
            e.printStackTrace();
            Config.getLogger().logObcError("[restore.RestoreFile.doPost]", e);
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

        // Capacity 8 gives an 8-slot table with a threshold of 6, so when all eight keys are
        // present the map resizes once.
        HashMap<String, String> map = new HashMap<String, String>(8);
        map.put("LOGIN", req.getParameter("LOGIN"));
        if (req.getParameter("PWD") != null)
            map.put("PWD", req.getParameter("PWD"));
        if (req.getParameter("RJOB") != null)
            map.put("RJOB", req.getParameter("RJOB"));
        if (req.getParameter("BSET") != null)
            map.put("BSET", req.getParameter("BSET"));
        if (req.getParameter("BJOB") != null)
            map.put("BJOB", req.getParameter("BJOB"));
        // Values are forwarded unchanged, so PATH reaches the host exactly as the client sent it.
        if (req.getParameter("PATH") != null)
            map.put("PATH", req.getParameter("PATH"));
        if (req.getParameter("DJOB") != null)
            map.put("DJOB", req.getParameter("DJOB"));
        if (req.getParameter("TYPE") != null)
            map.put("TYPE", req.getParameter("TYPE"));
        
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
                os.flush();
            }
        }
        finally
        {
            try
            {
                // os is null if sendRequest or the buffering step threw; is is null if sendRequest
                // itself threw.
                if (os != null)
                    os.close();
            }
            finally
            {
                // The inner finally closes the input even if closing the output throws.
                if (is != null)
                    is.close();
            }
        }
    }
}
