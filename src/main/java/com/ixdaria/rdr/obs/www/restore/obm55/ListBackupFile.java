/*
 * Forwards a request to the host bound to the caller's login and streams the host's binary reply
 * back unchanged. execute resolves the Host for LOGIN, replies through writeNoSuchUser when there
 * is none, and otherwise calls streamFromHost. That method copies LOGIN and whichever of eleven
 * optional parameters the client sent into a map. It sends the map to the host under /obs plus
 * this request's servlet path and pipes the returned stream into the response. Every failure lands
 * in execute's catch, where it is printed, logged and answered by writeErrorResponse.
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

public class ListBackupFile extends AbstractRestore
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse
                                 rsp) throws IOException
    {
        rsp.setContentType("application/octet-stream");

        String login = req.getParameter("LOGIN");
        try
        {
            // login is null when the request has no LOGIN parameter; the lookup receives it as is,
            // together with a label string.
            Host host = findHostByLogin("[restore.ListBackupFile.getHost] ", login);

            if (host == null)
                writeNoSuchUser(rsp);
            else
                streamFromHost(host, req, rsp);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Config.getLogger().logObcError("[restore.ListBackupFile.doPost]", e);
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

        // Capacity 12 gives a 16-slot table whose resize threshold is 12, the number of distinct
        // keys this method can put.
        HashMap<String, String> map = new HashMap<String, String>(12);
        map.put("LOGIN", req.getParameter("LOGIN"));
        // Optional parameters are copied only when present, so the host sees exactly the keys the
        // client sent, with their original names and casing.
        if (req.getParameter("PWD") != null)
            map.put("PWD", req.getParameter("PWD"));
        if (req.getParameter("BSET") != null)
            map.put("BSET", req.getParameter("BSET"));
        if (req.getParameter("BJOB") != null)
            map.put("BJOB", req.getParameter("BJOB"));
        if (req.getParameter("DIR") != null)
            map.put("DIR", req.getParameter("DIR"));
        if (req.getParameter("START_PT") != null)
            map.put("START_PT", req.getParameter("START_PT"));
        if (req.getParameter("LIST_AMT") != null)
            map.put("LIST_AMT", req.getParameter("LIST_AMT"));
        if (req.getParameter("LIST_TYPE") != null)
            map.put("LIST_TYPE", req.getParameter("LIST_TYPE"));
        if (req.getParameter("useMatching") != null)
            map.put("useMatching", req.getParameter("useMatching"));
        if (req.getParameter("matchType") != null)
            map.put("matchType", req.getParameter("matchType"));
        if (req.getParameter("matchTarget") != null)
            map.put("matchTarget", req.getParameter("matchTarget"));
        if (req.getParameter("matchPattern") != null)
            map.put("matchPattern", req.getParameter("matchPattern"));

        OutputStream os = null;
        InputStream is = null;

        byte[] ab = new byte[32768]; // 32k 
        int len = 0;
        // The reply is wrapped in a 4 KB input buffer and read into a 32 KB array; if sendRequest
        // throws, is stays null and this method has written nothing yet.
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
                // Closing the output first and the input in the nested finally means the input is
                // still closed when closing the output throws; the null checks cover streams that
                // were never opened.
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
