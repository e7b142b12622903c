/*
 * Handles the login step that finds which configured host serves a login name and passes that
 * host's protocol, hostname and port to the success page. An error code in the request
 * short-circuits this and only sets the matching flag on the form for the failure page. Otherwise
 * the name and password must be non-empty, and findHost tries each enabled host in turn. The type
 * of exception caught decides which error flags and message the failure page gets.
 */
package com.ixdaria.rdr.www.user;

import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;
import com.ixdaria.rdr.www.Resource;
import com.ixdaria.rdr.www.StrutsAction;
import com.ixdaria.rdr.www.user.bean.LoginObsrForm;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoginObsr extends StrutsAction
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        LoginObsrForm loginObsrForm = (LoginObsrForm) form;

        String loginName = loginObsrForm.getLoginName();
        String password = loginObsrForm.getPassword();

        Host host = null;

        // an error code given in the request is shown on the logon page
        String error = request.getParameter("error");
        // Each known code sets one flag and goes straight to failure without a lookup; an unknown
        // code falls through to the normal login.
        if (error != null && !"".equals(error))
        {
            if ("SUSPENDED_USER".equals(error))
            {
                loginObsrForm.setSuspendedUser(true);
                return forwardWithLanguage(mapping, "failure", request, response);
            }
            else if ("INCORRECT_PWD".equals(error))
            {
                loginObsrForm.setIncorrectPwd(true);
                return forwardWithLanguage(mapping, "failure", request, response);
            }
            else if ("OBS_STOPPED".equals(error))
            {
                loginObsrForm.setObsStopped(true);
                return forwardWithLanguage(mapping, "failure", request, response);
            }
            else if ("USER_LOCKED".equals(error))
            {
                loginObsrForm.setUserLocked(true);
                return forwardWithLanguage(mapping, "failure", request, response);
            }
            else if ("INCORRECT_PWD_LOCK_WARN".equals(error))
            {
                loginObsrForm.setIncorrectPwdLockWarn(true);
                return forwardWithLanguage(mapping, "failure", request, response);
            }
        }

        try
        {
            // Empty input throws a plain Exception, which the last catch turns into a failure with
            // both error flags cleared.
            if (loginName == null || "".equals(loginName))
                throw new Exception("Login name cannot be null or emtpy!");

            if (password == null || "".equals(password))
                throw new Exception("Password cannot be null or emtpy!");
                
            // The server name the request came in on is passed along to the host check.
            host = findHost(loginName, password, request.getServerName());
            // A missing host is logged with the caller's address and then raised as
            // NoSuchUserException, so its catch can set the no-such-user flag.
            if (host == null)
            {
                Config.getLogger().logSystemInfo(MessageFormat.format("[www.user.LoginObsr] Login name = ''{0}'' does not exist. IP = ''{1}''", new Object[]
                {
                    loginName, request.getRemoteAddr()
                }));
                throw new com.ixdaria.rdr.core.dbs.DbsException.NoSuchUserException("No such user!");
            }
            
            Config.getLogger().logSystemInfo(MessageFormat.format("[www.user.LoginObsr] ''{0}'' locates the backup server successfully. IP=''{1}''", new Object[]
            {
                loginName, request.getRemoteAddr()
            }));

            // The found host's protocol, hostname and port go into the form for the success page,
            // and any earlier error message is cleared.
            loginObsrForm.setProtocol(host.getProtocol());
            loginObsrForm.setHost(host.getHostname());
            loginObsrForm.setPort(Long.toString(host.getPort()));
            loginObsrForm.setErrorMessage("");

            return forwardWithLanguage(mapping, "success", request, response);
        }
        catch (com.ixdaria.rdr.core.dbs.DbsException.NoSuchUserException ex)
        {
            // Each catch sets both error flags and the message explicitly, so no value from a
            // previous use of the form survives.
            loginObsrForm.setNoSuchUser(true);
            loginObsrForm.setInternalServerError(false);
            loginObsrForm.setErrorMessage("");
            
            Config.getLogger().logWwwError(MessageFormat.format("[Logon] ''{0}'' logon failed. IP=''{1}''. Reason=''{2}''", new Object[]
            {
                loginName, request.getRemoteAddr(), ex.getMessage()
            }), ex);

            ex.printStackTrace();
            return forwardWithLanguage(mapping, "failure", request, response);
        }
        catch (com.ixdaria.rdr.core.dbs.DbsException.InternalSeverErrorException ex)
        {
            loginObsrForm.setNoSuchUser(false);
            loginObsrForm.setInternalServerError(true);
            // The message is looked up by key, with the failing host and port as its argument.
            loginObsrForm.setErrorMessage(Resource.getMessage(request, "jsp.user.logon.jsp.InternalServerError", ex.getHost()));
            
            Config.getLogger().logWwwError(MessageFormat.format("[Logon] ''{0}'' logon failed. IP=''{1}''. Reason=''{2}''", new Object[]
            {
                loginName, request.getRemoteAddr(), ex.getMessage()
            }), ex);

            ex.printStackTrace();
            return forwardWithLanguage(mapping, "failure", request, response);
        }
        catch (Exception ex)
        {
            loginObsrForm.setNoSuchUser(false);
            loginObsrForm.setInternalServerError(false);
            loginObsrForm.setErrorMessage("");
            
            Config.getLogger().logWwwError(MessageFormat.format("[Logon] ''{0}'' logon failed. IP=''{1}''. Reason=''{2}''", new Object[]
            {
                loginName, request.getRemoteAddr(), ex.getMessage()
            }), ex);

            ex.printStackTrace();
            return forwardWithLanguage(mapping, "failure", request, response);
        }
    }

    /**
     * Returns the first host, in configured order, whose status is not "disable" and for which
     * ObsReplyServlet.authenticateUser returns true, or null when none does.
     */
    private Host findHost(String loginName, String password, String hostname) throws com.ixdaria.rdr.core.dbs.DbsException.InternalSeverErrorException
    {
        // The configured hosts are copied into a list so they can be walked by position.
        ArrayList list = new ArrayList(Config.getSystemParam().getHosts());
        for (int i = 0; i < list.size(); i++)
        {
            Host host = (Host) list.get(i);
            
            if ("disable".equals(host.getStatus()))
                continue;

            String logPrefix = "[user.LoginObsr.getHost] ";
            try
            {
                if (ObsReplyServlet.authenticateUser(host, loginName, logPrefix, hostname, "DUMMY_PASSWORD"))
                    return host;
            }
            catch (Exception ex)
            {
                // A failure on one host is logged and the search goes on to the next host, unless
                // its message reports an HTTP 500.
                ex.printStackTrace();
                Config.getLogger().logWwwError(logPrefix, ex);
    
                String msg = ex.getMessage();
                if (msg != null && msg.indexOf("HTTP/1.1 500 Internal Server Error") != -1)
                {
                    // The host is reported as hostname, a colon and the port number, for the error
                    // message shown to the user.
                    String shortHost = host.getHostname() + ":" + Long.toString(host.getPort());
                    throw new com.ixdaria.rdr.core.dbs.DbsException.InternalSeverErrorException(msg, ex, shortHost);
                }
            }
        } 
        // Null tells execute that no enabled host accepted the login name.
        return null;
    }
}
