/*
 * Answers whether a login name exists on one of the configured backup servers other than the
 * caller's own host, writing <VALID/>, <INVALID/> or an <err> element. findHost walks the
 * configured hosts in order, skipping the caller's hostname and disabled hosts, and fetches each
 * host's version. A non-empty Hostname parameter or a 5.5 or 6.3 version sends the name to the
 * host's GetUser.do call; other versions search the host's full user list. A failed check on one
 * host counts as not found there, and the first host that reports the name is logged with its
 * address.
 */
package com.ixdaria.rdr.api;

import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.SortedList;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.dbs.DbsException;
import com.ixdaria.rdr.core.dbs.user.User;
import com.ixdaria.rdr.core.dbs.user.Users;
import com.ixdaria.rdr.core.key.rdr.Host;
import com.ixdaria.rdr.www.Util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CheckNewUser extends ApiStrutsAction
{
    @SneakyThrows
    public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        // Content type is plain text although the body is one of the tags <VALID/>, <INVALID/> or
        // <err>...</err>.
        response.setContentType("text/plain");
        String sLoginName = request.getParameter("LoginName");

        String sHostname = request.getRemoteHost();
        // An absent Hostname parameter becomes the empty string, which findHost treats as no host
        // test.
        String sHosttest = request.getParameter("Hostname")==null?"":request.getParameter("Hostname") ;

        Writer sW = null;
        try
        {
            sW = new OutputStreamWriter(response.getOutputStream(), "UTF8");
            // Any exception from here on, including one from the password check, is caught below
            // and written as <err> with its message, so the caller gets neither VALID nor INVALID
            // in that case.
            Util.checkSysPwd(request);


                // The incoming value is replaced by whatever this lookup returns before any host
                // is queried, and the log lines report the replaced name.
                sLoginName = Util.getLoginByBackupUserKey(sLoginName);
                
                // The request's remote host is passed so that findHost skips a configured host
                // with exactly that hostname.
                Host host = findHost(sLoginName, sHostname, sHosttest);
                if (host == null)
                {
                    sW.write("<INVALID/>");
                    String s = MessageFormat.format("[api.CheckNewUser] Login name = ''{0}'' does not exist. IP = ''{1}''.",
                            sLoginName, request.getRemoteAddr());
                    Config.getLogger().logSystemInfo(s);
                }
                else
                {
                    sW.write("<VALID/>");
                    String s = MessageFormat.format("[api.CheckNewUser] Login name = ''{0}'' exists in ''{1}:{2}''. IP = ''{3}''.",
                            sLoginName, host.getHostname(), Long.toString(host.getPort()), request.getRemoteAddr());
                    Config.getLogger().logSystemInfo(s);
                }
        }
        catch (Exception e)
        {
            sW.write( MessageFormat.format( "<err>{0}</err>", e.getMessage()));
            String s = MessageFormat.format("[api][CheckNewUser] Login name = ''{0}''. IP= ''{1}''. Error= ''{2}''.", sLoginName, request.getRemoteAddr(),e.getMessage());
            Config.getLogger().logWwwError("[api.CheckNewUser.execute] ", new Exception(s));
            e.printStackTrace();
            // The response has already been written directly, so no forward is returned on either
            // path.
            return null;
        }
        finally
        {
            if ( sW != null )
            {
                sW.close();
            }
        }
        return null;
    }

    /**
     * Returns the first host, in configured order, that reports the login name. A host whose
     * hostname equals the caller's remote host is skipped, as is any host with
     * status "disable".
     */
    private Host findHost(String sLoginName, String sHostname, String hosttest)
            throws DbsException.ConnectObsExpt,
                    DbsException.InternalSeverErrorException,
                    IOException
    {
        // Hosts are tried in configured order and the first match ends the search, so later hosts
        // are not queried.
        ArrayList<Host> alHosts = new ArrayList<Host>(Config.getSystemParam().getHosts());
        Host host = null;
        for ( int i = 0; i < alHosts.size(); i++ )
        {
            host = (Host) alHosts.get(i);
            // Exact string comparison with the request's remote host, so a host configured by name
            // is not skipped when the remote host comes through as an address, and the reverse.
            if ( !sHostname.equals(host.getHostname()) )
            {
                if ( !"disable".equals(host.getStatus()) )
                {
                    // The version is fetched for every enabled host, even when a Hostname test
                    // value decides the check below.
                    String sVersion = Util.getObsVersion(
                            host.getProtocol(),
                            host.getHostname(),
                            host.getPort(),
                            host.getSystemLoginName(),
                            host.getSystemPassword());


            
                    
                    Host newHost =null;
                    // A non-empty Hostname parameter takes precedence over the version. Otherwise
                    // versions starting with 5.5 or 6.3 use GetUser with an empty Hostname header,
                    // and any other version uses the full user list.
                    if(hosttest!=null && !"".equals(hosttest)){

                        newHost = checkUserOnHost(host, sLoginName, hosttest);       
                    }else if(sVersion.startsWith("5.5") || sVersion.startsWith("6.3")) 
                    {
                        newHost = checkUserOnHost(host, sLoginName, "");                    
                    }
                    else 
                    {
                        newHost = userExistsOnHost(host, sLoginName);
                    }
                    
                    if ( newHost != null )
                        return newHost;
                }
            }
        }
        return null;
    }

    private Host checkUserOnHost(Host host, String loginName, String host_test) throws IOException
    {
        int iBufferSize = 1024*4;

        // The headers below carry the login name, the host's system credentials and the host test
        // value to GetUser.do.
        HttpConnection hc = Config.getConnectionManager().getConnection(host.getProtocol());

        String sUrl = "";
        InputStream is = null;
        HashMap<String,String> hmHeaderContainer = new HashMap<String,String>(3);
        hmHeaderContainer.put("LoginName", loginName);
        hmHeaderContainer.put("SysUser", host.getSystemLoginName());
        hmHeaderContainer.put("SysPwd", host.getSystemPassword());
        hmHeaderContainer.put("Hostname", host_test);

        try
        {
            sUrl = host.getProtocol() + "://" + host.getHostname() + ":" + Long.toString(host.getPort()) +
                    "/obs/api/GetUser.do";

            is = new BufferedInputStream(hc.openStream(sUrl, hmHeaderContainer), iBufferSize);

            // A reply for a different login name counts as not found, so the host is returned only
            // when the names match exactly, case included.
            User user = new User(is);
            //Verify that the returned user is the requested one.
            if (user == null || !loginName.equals(user.getLoginName()))
                return null;
            
            return host;
        }
        catch(Exception ex)
        {
            // Both catch blocks log and return null, so an unreachable host or an unreadable reply
            // is treated as the user not being on that host, and the search moves on.
            ex.printStackTrace();
            Config.getLogger().logWwwError("[api.CheckNewUser.getHost] ", ex);
            return null;
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            Config.getLogger().logWwwError("[api.CheckNewUser.getHost] ", t);
            return null;
        }
        finally
        {
            if (is != null)
                is.close();
        }
    }

    /**
     * Check whether the login name exists in the user list of the host
     * @param host obs host
     * @param loginName login name
     * @return host
     */
    private Host userExistsOnHost(Host host, String loginName) throws IOException
    {
        boolean fetchDone = false;
        // A null user list means the host is treated as not holding the login.
        Users users =  Util.getUsers(host.getProtocol(), host.getHostname(), host.getPort(), host.getSystemLoginName(), host.getSystemPassword(), fetchDone);

        if ( users == null)
            return null;


        SortedList uList = (SortedList) users.getUsers();
        // A User built from the login name alone is the probe; finding it depends on how
        // SortedList.indexOf compares it with the fetched users.
        User newUser = new User(loginName);

        if ( uList.indexOf(newUser) >= 0 )
            return host;
        return null;
    }
}
