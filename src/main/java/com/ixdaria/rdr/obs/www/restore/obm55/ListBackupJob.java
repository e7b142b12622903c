/*
 * Relays a request to the host serving the caller's login and copies the host's reply to the
 * client as a binary stream. execute finds the Host and answers with writeNoSuchUser when there is
 * none. Otherwise it runs streamFromHost, which sends LOGIN and any of PWD, BSET and YEARMONTHDAY
 * that the client supplied. Exceptions from either step are printed, logged and answered with
 * writeErrorResponse, and the null return leaves the response as written.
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

public class ListBackupJob extends AbstractRestore
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse
                                 rsp) throws IOException
    {
        // Binary content type, set before the relay starts writing the host's bytes.
        rsp.setContentType("application/octet-stream");

        String login = req.getParameter("LOGIN");
        try
        {
            Host host = findHostByLogin("[restore.ListBackupJob.getHost] ", login);

            if (host == null)
                writeNoSuchUser(rsp);
            else
                streamFromHost(host, req, rsp);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Config.getLogger().logObcError("[restore.ListBackupJob.doPost]", e);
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

        HashMap<String, String> map = new HashMap<String, String>(4);
        // LOGIN is put even when null; with capacity 4 the table starts with 4 slots and a
        // threshold of 3, so a fourth key, when present, causes one resize.
        map.put("LOGIN", req.getParameter("LOGIN"));
        if (req.getParameter("PWD") != null)
            map.put("PWD", req.getParameter("PWD"));
        if (req.getParameter("BSET") != null)
            map.put("BSET", req.getParameter("BSET"));
        if (req.getParameter("YEARMONTHDAY") != null)
            map.put("YEARMONTHDAY", req.getParameter("YEARMONTHDAY"));

        OutputStream os = null;
        InputStream is = null;

        byte[] ab = new byte[32768]; // 32k 
        int len = 0;
        // The target path is /obs followed by this request's servlet path, e.g. a servlet path of
        // /x.do goes to /obs/x.do, and the port is sent as its decimal string.
        try 
        {
            is = new BufferedInputStream(
                connMgr.sendRequest(host.getHostname(), 
                            Long.toString(host.getPort()),
                            "/obs" + req.getServletPath(),
                            map),
                    4096); // 4k
            os = new BufferedFileOutputStream(rsp.getOutputStream(), 32768);
    
            // read blocks until data arrives, the stream ends or an error occurs; -1 ends the
            // loop, and only the first len bytes of the array are written.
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
