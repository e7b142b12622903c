package com.ixdaria.rdr.obs.www.restore;

import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.StringUtil;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.dbs.user.User;
import com.ixdaria.rdr.core.key.rdr.Host;
import com.ixdaria.rdr.www.StrutsAction;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * The Class AbstractRestore
 * </p>
 * 
 * 
 */

public abstract class AbstractRestore
    extends StrutsAction
{
    /**
     * <p>
     * Asks each configured host for the user and returns the first host that knows the login.
     * </p>
     * 
     * @param logprefix Used for logging.
     * @param login The login name.
     * @return The Host that encloses the login, or null if none does.
     * @throws IOException
     */
    public static Host findHostByLogin(String logprefix, String login) throws IOException
    {
        BufferedInputStream bis = null;
        User user = null;

        // Copies the configured hosts so the loop walks a fixed list; hosts are asked in that
        // list's order and the first match wins.
        ArrayList list = new ArrayList(Config.getSystemParam().getHosts());
        for (int i = 0; i < list.size(); i++)
        {
            Host host = (Host) list.get(i);
            HttpConnection conn = Config.getConnectionManager().getConnection(host.getProtocol());

            HashMap params = new HashMap(3);
            params.put("LoginName", login);
            params.put("SysUser", host.getSystemLoginName());
            params.put("SysPwd", host.getSystemPassword());

            try
            {
                // Each host is asked with its own system login and password, so one host's
                // credentials never reach another.
                bis = new BufferedInputStream(conn.sendRequest(host.getHostname(), Long.toString(host.getPort()), "/obs/api/GetUser.do", params), 4096);
                user = new User(bis);

                // Only an exact, case-sensitive match of the returned login name counts; a reply
                // for some other user moves on to the next host.
                if (user != null && login.equals(user.getLoginName()))
                {
                    return host;
                }
            }
            catch (IOException e)
            {
                // A failing host is logged and skipped so the remaining hosts are still asked; the
                // method returns null only after every host was tried.
                e.printStackTrace();
                Config.getLogger().logObcError(logprefix, e);
            }
            finally
            {
                // The stream from an earlier host is closed again if a later request fails before
                // the stream is reassigned.
                if (bis != null)
                {
                    bis.close();
                }
            }
        }

        // Returned when no host knows the login or every host failed.
        return null;
    }

    /**
     * <p>
     * Writes the no such user xml.
     * </p>
     * 
     * @param resp
     * @throws IOException
     */
    public static void writeNoSuchUser(HttpServletResponse resp) throws IOException
    {
        Writer writ = null;

        try
        {
            // Closing the writer also closes the response writer, so nothing more can be written
            // to this response afterwards.
            writ = new BufferedWriter(resp.getWriter());
            writ.write("<Reply><NO_SUCH_USER/></Reply>");
        }
        finally
        {
            if (writ != null)
            {
                writ.close();
            }
        }
    }

    /**
     * <p>
     * Writes an error xml based on an exception.
     * </p>
     * 
     * @param resp
     * @param e
     * @throws IOException
     */
    public static void writeErrorResponse(HttpServletResponse resp, Exception e) throws IOException
    {
        Writer writ = null;

        try
        {
            writ = new BufferedWriter(resp.getWriter());
            writeError(writ, e);
        }
        finally
        {
            if (writ != null)
            {
                writ.close();
            }
        }
    }

    /**
     * <p>
     * Writes an error.
     * </p>
     * 
     * @param writ
     * @param e
     * @throws IOException
     */
    public static void writeError(Writer writ, Exception e) throws IOException
    {
        // A message-less exception is reported with the text "null" rather than an empty error.
        if (e.getMessage() == null)
        {
            writeErrorText(writ, "null");
        }
        else
        {
            writeErrorText(writ, e.getMessage());
        }
    }

    /**
     * <p>
     * Writes an error text xml.
     * </p>
     * 
     * @param writ
     * @param text
     * @throws IOException
     */
    public static void writeErrorText(Writer writ, String text) throws IOException
    {
        // Escaping keeps quotes and angle brackets in the text from breaking the reply markup.
        if (text == null)
        {
            text = "null";
        }

        writ.write("<ROOT><ERROR=\"");
        writ.write(StringUtil.escapeXml(text));
        writ.write("\"/></ROOT>");
    }
}
