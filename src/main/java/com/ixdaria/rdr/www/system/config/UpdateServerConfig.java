/*
 * Saves the server configuration form into the shared SystemParam returned by
 * Config.getSystemParam, checks every configured backup server over HTTP, and only then writes the
 * configuration and runs an instance check. execute checks for a logged-on system account, calls
 * saveServerConfig, and turns each typed failure into a localized message on the form.
 * saveServerConfig applies settings in a fixed order: basic settings and hosts first, then mail,
 * languages and the duplicated-user job. Host validation gathers versions, connection results,
 * duplicates, server settings and duplicate users, and any of these can throw. The host beans are
 * the form's own objects, so passwords restored early are the ones sent by later requests.
 */
package com.ixdaria.rdr.www.system.config;

import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.ObsException;
import com.ixdaria.obs.DebugFlags;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obs.PasswordUtil;
import com.ixdaria.obs.SortedList;
import com.ixdaria.obs.StringUtil;
import com.ixdaria.obs.UrlUtil;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.InitFile.SystemParam;
import com.ixdaria.rdr.core.dbs.DbsException;
import com.ixdaria.rdr.core.dbs.host.ObsSystemSetting;
import com.ixdaria.rdr.core.dbs.user.User;
import com.ixdaria.rdr.core.dbs.user.Users;
import com.ixdaria.rdr.core.job.InstanceCheck;
import com.ixdaria.rdr.core.key.rdr.Host;
import com.ixdaria.rdr.core.key.rdr.SmtpServer;
import com.ixdaria.rdr.www.Resource;
import com.ixdaria.rdr.www.StrutsAction;
import com.ixdaria.rdr.www.Util;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm.AdminContactBean;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm.HostBean;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm.SmtpServerBean;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action is responsible for updating the server configuration.
 */
public class UpdateServerConfig extends StrutsAction
{
    /**
     * Requires a "system" session attribute, and sends the request to the logon forward when it is
     * absent. Otherwise it saves the form and forwards to "success", or forwards to "failure" with
     * a message. Six DbsException subtypes each get a message built from the host details they
     * carry, a stack trace, a log entry, and calls to Config.read and Config.parseLicense. Any
     * other exception is only logged.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        // check if system account has been stored in session
        if (request.getSession().getAttribute("system") == null)
        {
            return forwardWithLanguage(mapping, "system-logon", request, response);
        }

        // The cast sits before both try blocks, so a form of another type throws
        // ClassCastException straight out of execute.
        EditServerConfigForm scf = (EditServerConfigForm)form;
        // the outer handler covers failures while handling an error below
        try
        {
            try
            {
                // By the time a host check fails, saveServerConfig has already set the login name,
                // password, host name and system home on the shared SystemParam. Each specific
                // handler below calls Config.read and Config.parseLicense before forwarding.
                saveServerConfig(scf);
                // The success page always receives an empty error message, even if an earlier
                // failed attempt left text in the form.
                scf.setErrMsg("");
                return forwardWithLanguage(mapping, "success", request, response);
            }
            catch (DbsException.ConnectObsExpt cobse)
            {
                cobse.printStackTrace();
                // This message key takes protocol, host and port as three separate arguments. The
                // EmptyAdminHost and LDAP keys below take one joined URL string instead.
                scf.setErrMsg(Resource.getMessage(request, "jsp.system.config.updateServerConfig.jsp.FailedToConnectToObs.v611", cobse.getProtocol(), cobse.getHost(), cobse.getPort()));
                Config.getLogger().logWwwError("", cobse);
                Config.read();
                Config.parseLicense();
                return forwardWithLanguage(mapping, "failure", request, response);
            }
            catch (DbsException.DuplicatedBackupUserExpt dbue)
            {
                dbue.printStackTrace();
                // The exception carries the port as a long, so it is turned into text for the
                // message arguments.
                scf.setErrMsg(Resource.getMessage(request, "jsp.system.config.updateServerConfig.jsp.DuplicatedBackupUser", dbue.getUserName(), dbue.getHost(), Long.toString(dbue.getPort())));
                Config.getLogger().logWwwError("", dbue);
                Config.read();
                Config.parseLicense();
                return forwardWithLanguage(mapping, "failure", request, response);
            }
            catch (DbsException.DuplicatedBackupServerExpt dbse)
            {
                dbse.printStackTrace();
                scf.setErrMsg(Resource.getMessage(request, "jsp.system.config.updateServerConfig.jsp.DuplicatedBackupServer", dbse.getHost(), Long.toString(dbse.getPort())));
                Config.getLogger().logWwwError("", dbse);
                Config.read();
                Config.parseLicense();
                return forwardWithLanguage(mapping, "failure", request, response);
            }
            catch (DbsException.EmptyAdminHostExpt eahe)
            {
                eahe.printStackTrace();
                scf.setErrMsg(Resource.getMessage(request, "jsp.system.config.updateServerConfig.jsp.EmptyAdminHost", eahe.getProtocol() + "://" + eahe.getHost() + ":" + eahe.getPort()));
                Config.getLogger().logWwwError("", eahe);
                Config.read();
                Config.parseLicense();
                return forwardWithLanguage(mapping, "failure", request, response);
            }
            catch (DbsException.DesupportLdapExpt dle)
            {
                dle.printStackTrace();
                scf.setErrMsg(Resource.getMessage(request, "jsp.system.config.updateServerConfig.jsp.DesupportLdap", dle.getProtocol() + "://" + dle.getHost() + ":" + dle.getPort()));
                Config.getLogger().logWwwError("", dle);
                Config.read();
                Config.parseLicense();
                return forwardWithLanguage(mapping, "failure", request, response);
            }
            catch (DbsException.Desupport55LdapExpt dle)
            {
                dle.printStackTrace();
                scf.setErrMsg(Resource.getMessage(request, "jsp.system.config.updateServerConfig.jsp.DesupportLdap.55", dle.getProtocol() + "://" + dle.getHost() + ":" + dle.getPort()));
                Config.getLogger().logWwwError("", dle);
                Config.read();
                Config.parseLicense();
                return forwardWithLanguage(mapping, "failure", request, response);
            }
            catch (Exception e)
            {
                // Unlike the specific handlers, this one sets no error message and does not call
                // Config.read or Config.parseLicense. The form keeps whatever message it already
                // held.
                Config.getLogger().logWwwError(e);
                return forwardWithLanguage(mapping, "failure", request, response);
            }
        }
        catch (Exception e)
        {
            Config.getLogger().logWwwError(e);
            return forwardWithLanguage(mapping, "failure", request, response);
        }
    }

    /**
     * A failing host check throws inside updateBasicSettings, before mail, language and job
     * settings are touched. Config.write and the instance check run only after every update step
     * has returned normally.
     */
    private void saveServerConfig(EditServerConfigForm form) throws
            ObsException,
            DbsException.ConnectObsExpt,
            DbsException.Desupport55LdapExpt,
            DbsException.DesupportLdapExpt,
            DbsException.DuplicatedBackupServerExpt,
            DbsException.DuplicatedBackupUserExpt,
            DbsException.EmptyAdminHostExpt,
            DbsException.InternalSeverErrorException,
            IOException
    {
        // basic setup
        SystemParam param = Config.getSystemParam();
        // When debugging is on, param's hashCode is logged at four stages, so the values can be
        // compared before the update, around the write, and after the instance check.
        if (DebugFlags.systemParameterDebug)
        {
            Config.getLogger().logSystemInfo("[UpdateServerConfig] Before update, " + param.hashCode());
        }
        updateBasicSettings(param, form);

        // mail setup
        updateMailSettings(param, form);

        // language setup
        updateShownLanguages(param, form);

        // duplicated user check setup
        updateDuplicatedUserCheckJob(param, form);

        // write out configuration file
        if (DebugFlags.systemParameterDebug)
        {
            Config.getLogger().logSystemInfo("[UpdateServerConfig] Before write rdr.xml, " + param.hashCode());
        }
        // This is skipped whenever an earlier step throws, so a rejected host list never reaches
        // the written configuration file.
        Config.write();
        if (DebugFlags.systemParameterDebug)
        {
            Config.getLogger().logSystemInfo("[UpdateServerConfig] After write rdr.xml, " + param.hashCode());
        }

        // Runs inline in this request, and only after Config.write has returned.
        InstanceCheck job = new InstanceCheck();
        job.execute();

        if (DebugFlags.systemParameterDebug)
        {
            Config.getLogger().logSystemInfo("[UpdateServerConfig] After run instance check, " + param.hashCode());
        }
    }

    /**
     * An unchanged password field equals the stored value and is kept as it is. Any edited value
     * is hashed with StringUtil.hashPassword and flagged as hashed, so a stored hash is never
     * hashed a second time. The host list is rebuilt last, after the login name, host name and
     * system home are already set.
     */
    private void updateBasicSettings(SystemParam param, EditServerConfigForm form) throws
            ObsException,
            DbsException.ConnectObsExpt,
            DbsException.Desupport55LdapExpt,
            DbsException.DesupportLdapExpt,
            DbsException.DuplicatedBackupServerExpt,
            DbsException.DuplicatedBackupUserExpt,
            DbsException.EmptyAdminHostExpt,
            DbsException.InternalSeverErrorException,
            IOException
    {
        param.setLoginName(form.getLoginName());
        String password = form.getPassword();

        // get the user's logon password info
        if (!password.equals(param.getPassword()))
        {
            password = StringUtil.hashPassword(password);
            param.setPassword(password);
            param.setHashedPassword(true);
        }

        param.setHostName(form.getHostname());
        param.setSystemHome(form.getSystemHome());

        updateHosts(param, form);
    }

    /**
     * Builds the full host list from the existing form rows plus the new-host row, then validates
     * it before storing. Every enabled host gets the connection and duplicate checks. Server
     * settings and duplicated backup users are checked only for changedHosts, which the two
     * collectors fill as a side list. The hosts list also keeps disabled rows, so they stay
     * configured. param.setHosts runs only if no check throws.
     */
    private void updateHosts(SystemParam param, EditServerConfigForm form) throws
            ObsException,
            DbsException.ConnectObsExpt,
            DbsException.Desupport55LdapExpt,
            DbsException.DesupportLdapExpt,
            DbsException.DuplicatedBackupServerExpt,
            DbsException.DuplicatedBackupUserExpt,
            DbsException.EmptyAdminHostExpt,
            DbsException.InternalSeverErrorException,
            IOException
    {
        // Only changedHosts is created here; hosts takes the list that collectChangedHosts
        // returns.
        ArrayList<HostBean> hosts,changedHosts = new ArrayList<HostBean>();

        hosts = collectChangedHosts(form, changedHosts);

        // collect all hosts including the newly added one
        HostBean newHost = collectNewHost(form, changedHosts);
        if (newHost != null)
        {
            hosts.add(newHost);
        }

        // Each bean's version was set by a live query in the collectors, and these checks choose
        // their request from it.
        checkHostConnections(hosts);

        // check for any possible duplicate hosts
        checkDuplicateHosts(hosts);

        // check the system settings of the changed hosts
        checkHostSettings(changedHosts);

        // check for duplicated backup users
        verifyHostLogins(changedHosts, form);

        param.setHosts(hosts);
    }
    
    /**
     * Walks the form's host rows by index and pairs row i with stored host i. Rows with an empty
     * host name are dropped, but the index still advances, so the pairing stays positional. For
     * each kept row it restores the plain password, queries the server version, appends the row to
     * the result, and adds it to changedHosts when it is enabled and differs from the stored
     * entry.
     */
    private ArrayList<HostBean> collectChangedHosts(EditServerConfigForm form, ArrayList<HostBean> changedHosts) throws 
            DbsException.ConnectObsExpt,
            DbsException.InternalSeverErrorException,
            IOException
    {
        Object[] formHosts = form.getHosts();
        ArrayList<HostBean> hosts = new ArrayList<HostBean>();
        SystemParam param = Config.getSystemParam();
        // A copy of the stored hosts; entry i here is compared with form row i below.
        ArrayList<Host> passwordHosts = new ArrayList<Host>(param.getHosts());

        // for existing hosts
        for (int i = 0; formHosts != null && i < formHosts.length; i++)
        {
            HostBean hostBean = (HostBean)formHosts[i];
            // ignore null or empty hostname
            if (hostBean.getHostName() == null || "".equals(hostBean.getHostName()))
            {
                continue;
            }

            Host checkPwdHost = (Host)passwordHosts.get(i);

            // this is a popup compromise need to take the plain text
            // password here
            if (checkPwdHost != null)
            {
                // Combines the submitted value with the stored system password to recover the
                // plain text. It is written back into the form's bean, so the version query, the
                // checks and the XML built later all send the recovered password.
                String pwd = PasswordUtil.restorePassword(hostBean.getPassword(), checkPwdHost.getSystemPassword());
                hostBean.setPassword(pwd);
            }

            // Costs one network call per kept row. A non-numeric port throws NumberFormatException
            // before any check runs. The version prefix, such as 5.5, 6.3 or 6.5, later decides
            // which checks apply.
            String version = Util.getObsVersion(hostBean.getProtocol(), hostBean.getHostName(), Long.parseLong(hostBean.getPort()), hostBean.getLoginName(), hostBean.getPassword());
            // set the version also at here
            hostBean.setVersion(version);

            // Only enabled hosts whose attributes have changed are added
            // to the changed hosts
            if (! "disable".equals(hostBean.getStatus()) &&
                    (! hostBean.getHostName().equals(checkPwdHost.getHostname())
                    || Long.parseLong(hostBean.getPort()) != checkPwdHost.getPort()
                    || ! hostBean.getProtocol().equals(checkPwdHost.getProtocol())
                    || ! hostBean.getStatus().equals(checkPwdHost.getStatus())))
            {
                changedHosts.add(hostBean);
            }

            // Disabled and unchanged rows are still returned, so they remain in the saved host
            // list.
            hosts.add(hostBean);
        }
        return hosts;
    }
    
    /**
     * Returns null when the new-host row has no host name; otherwise it queries the version and
     * returns the row. No password restoration is applied here, unlike existing rows. The row
     * joins changedHosts unless it is disabled, so an enabled new host always gets the settings
     * and duplicate-user checks.
     */
    private HostBean collectNewHost(EditServerConfigForm form, ArrayList<HostBean> changedHosts) throws 
            DbsException.ConnectObsExpt,
            DbsException.InternalSeverErrorException,
            IOException
    {
        HostBean newHost = form.getNewHost();
        // for new host if its host name is not empty
        if (newHost.getHostName() == null || "".equals(newHost.getHostName()))
        {
            return null;
        }

        String version = Util.getObsVersion(newHost.getProtocol(), newHost.getHostName(), Long.parseLong(newHost.getPort()), newHost.getLoginName(), newHost.getPassword());
        newHost.setVersion(version);

        // Ignore new host in update if its status is "disabled"
        if (! "disable".equals(newHost.getStatus()))
        {
            changedHosts.add(newHost);
        }
        
        return newHost;
    }


    /**
     * Replaces the SMTP servers, report sender and admin contacts in SystemParam with the form's
     * values. None of these steps contacts a server or throws a checked exception.
     */
    private void updateMailSettings(SystemParam param, EditServerConfigForm form)
    {
        updateSmtpServers(param, form);

        // report sender
        param.setReportSender(form.getReportSender());

        updateAdminContacts(param, form);
    }

    /**
     * The saved SMTP list is the non-empty form rows, followed by the new row when it has a host
     * name.
     */
    private void updateSmtpServers(SystemParam param, EditServerConfigForm form)
    {
        ArrayList<SmtpServerBean> smtpServers = collectSmtpServers(form);

        // collect all smtp servers including the newly added one
        SmtpServerBean newSmtpServer = collectNewSmtpServer(form);
        if (newSmtpServer != null)
        {
            smtpServers.add(newSmtpServer);
        }

        param.setSmtpServers(smtpServers);
    }

    /**
     * Uses the same positional pairing as hosts: row i takes its stored password from stored SMTP
     * entry i. Rows with an empty host name are dropped without shifting that index.
     */
    private ArrayList<SmtpServerBean> collectSmtpServers(EditServerConfigForm form)
    {
        Object[]              formSmtpServers = form.getSmtpServers();
        ArrayList<SmtpServerBean> smtpServers = new ArrayList<SmtpServerBean>();
        SystemParam               param       = Config.getSystemParam();
        ArrayList<SmtpServer>     smtpList    = new ArrayList<SmtpServer>(param.getSmtpServers());

        // for existing smtp servers
        for (int i = 0; formSmtpServers != null && i < formSmtpServers.length; i++)
        {
            SmtpServerBean smtpServer = (SmtpServerBean)formSmtpServers[i];
            // ignore null or empty hostname
            if (smtpServer.getHostName() == null || "".equals(smtpServer.getHostName()))
            {
                continue;
            }

            SmtpServer smtp = (SmtpServer)smtpList.get(i);
            if (smtp != null)
            {
                // convert back the compromised password
                String pwd = PasswordUtil.restorePassword(smtpServer.getPassword(), smtp.getPassword());
                smtpServer.setPassword(pwd);
            }
            smtpServers.add(smtpServer);
        }

        return smtpServers;
    }

    /**
     * A new SMTP row with a null or empty host name is left out of the saved list.
     */
    private SmtpServerBean collectNewSmtpServer(EditServerConfigForm form)
    {
        // for new smtp server if its host name is not empty
        SmtpServerBean smtpServer = form.getNewSmtpServer();
        if (smtpServer.getHostName() == null || "".equals(smtpServer.getHostName()))
        {
            return null;
        }

        return smtpServer;
    }


    /**
     * The saved contact list is the non-empty form contacts, followed by the new contact when it
     * has a name.
     */
    private void updateAdminContacts(SystemParam param, EditServerConfigForm form)
    {
        ArrayList<AdminContactBean> adminContacts = collectAdminContacts(form);

        // collect all admin contacts including the newly added one
        AdminContactBean newAdminContact = collectNewAdminContact(form);
        if (newAdminContact != null)
        {
            adminContacts.add(newAdminContact);
        }

        param.setAdminContacts(adminContacts);
    }

    /**
     * Contacts with a null or empty name are dropped. No stored entry or password is involved,
     * unlike hosts and SMTP servers.
     */
    private ArrayList<AdminContactBean> collectAdminContacts(EditServerConfigForm form)
    {
        Object[]                   formAdminContacts = form.getAdminContacts();
        ArrayList<AdminContactBean> adminContacts    = new ArrayList<AdminContactBean>();

        // for existing admin contacts
        for (int i = 0; formAdminContacts != null && i < formAdminContacts.length; i++)
        {
            AdminContactBean adminContact = (AdminContactBean)formAdminContacts[i];
            // ignore null or empty contact name
            if (adminContact.getContactName() == null || "".equals(adminContact.getContactName()))
            {
                continue;
            }

            adminContacts.add(adminContact);
        }

        return adminContacts;
    }

    private AdminContactBean collectNewAdminContact(EditServerConfigForm form)
    {
        // for new admin contact if its contact name is not empty
        AdminContactBean adminContact = form.getNewAdminContact();
        if (adminContact.getContactName() == null || "".equals(adminContact.getContactName()))
        {
            return null;
        }

        return adminContact;
    }

    /**
     * Keeps the value of every language row whose shown flag is set, in form order; selecting none
     * stores an empty list. getShownLanguages must not return null, because its length is read on
     * each pass.
     */
    private void updateShownLanguages(SystemParam param, EditServerConfigForm form)
    {
        ArrayList<String> languages = new ArrayList<String>();

        for (int i = 0; i < form.getShownLanguages().length; i++)
        {
            EditServerConfigForm.LanguageBean language = (EditServerConfigForm.LanguageBean)form.getShownLanguages()[i];
            if (language.getShown())
            {
                languages.add(language.getValue());
            }
        }
        
        param.setShownLanguages(languages);
    }

    // 5.5 servers are checked by comparing their user lists directly,
    // other servers are checked through their duplicated user service
    private void verifyHostLogins(ArrayList<HostBean> changedHosts, EditServerConfigForm form) throws 
            ObsException, 
            DbsException.ConnectObsExpt,
            DbsException.DuplicatedBackupServerExpt,
            DbsException.DuplicatedBackupUserExpt,
            DbsException.InternalSeverErrorException,
            IOException
    {
        for (HostBean host : changedHosts)
        {
            if ("disable".equals(host.getStatus()))
                continue;
            // A version starting with 5.5 is checked by fetching user lists from every form host.
            // Any other version gets one request that lets the server compare itself against the
            // XML list of the other enabled hosts.
            if ( host.getVersion().startsWith("5.5"))
                checkDuplicatedBackupUsers(host, form.getHosts());
            else
                checkDuplicatedUser(host, form);
        }

    }

    /**
     * Posts the other enabled hosts as XML to the server's CheckDuplicatedUser API, with this
     * host's credentials in the query string. It turns the parsed reply into an exception in three
     * ways. A self-check with no user name means a duplicate server. A reply with a port, user
     * name and host names the duplicated user. A non-empty error message means a connection
     * failure. An IOException whose message holds the HTTP 500 status line becomes
     * InternalSeverErrorException; any other becomes ConnectObsExpt.
     */
    private void checkDuplicatedUser(HostBean host, EditServerConfigForm form) throws ObsException, IOException, DbsException.DuplicatedBackupServerExpt, DbsException.DuplicatedBackupUserExpt, DbsException.ConnectObsExpt, DbsException.InternalSeverErrorException {

        String urlFmt;
        BufferedInputStream bis = null;
        HttpConnection con;
        com.ixdaria.rdr.core.dbs.host.Host dupMsg = null;

        con = Config.getConnectionManager().getConnection(host.getProtocol());

        try
        {
            urlFmt = "/obs/api/CheckDuplicatedUser.do?";
            urlFmt += "SysUser=" + UrlUtil.encode(host.getLoginName()) + "&";
            urlFmt += "SysPwd" + "=" + UrlUtil.encode(host.getPassword());

            byte[] hostData;
            String hostXml;
            hostXml = buildBackupServersXml(host, form);
            // getBytes with no argument uses the JVM's default charset, so non-ASCII values in the
            // XML are encoded with it.
            hostData = hostXml.getBytes();

            // The reply is parsed by the Host constructor from a 4096-byte buffered stream. The
            // stream is closed in finally whether parsing succeeds or throws.
            bis = new BufferedInputStream(con.sendRequest(host.getHostName(), host.getPort(), urlFmt, hostData), 4096);
            dupMsg = new com.ixdaria.rdr.core.dbs.host.Host(bis);

            if (dupMsg != null)
            {
                // The checks run in order. A reply carrying both a user name and an error message
                // reports the duplicated user, not the error.
                if (dupMsg.getIsSelfCheck() && (dupMsg.getUserName() == null || "".equals(dupMsg.getUserName())))
                {
                    throw new DbsException.DuplicatedBackupServerExpt(dupMsg.getHost(), dupMsg.getPort());
                }

                if (dupMsg.getPort() != 0 && (dupMsg.getUserName() != null && !("".equals(dupMsg.getUserName())) && (dupMsg.getHost() != null && !"".equals(dupMsg.getHost()))))
                {
                    throw new DbsException.DuplicatedBackupUserExpt(dupMsg.getUserName(), dupMsg.getHost(), dupMsg.getPort());
                }

                if (dupMsg.getErrMsg() != null && !"".equals(dupMsg.getErrMsg()))
                {
                    throw new DbsException.ConnectObsExpt(dupMsg.getErrMsg());
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Config.getLogger().logWwwError("[user.LoginObsr.getHost] ", e);
            String message = e.getMessage();
            // The server-side 500 is told apart from other I/O failures only by finding the status
            // line text inside the exception message.
            if (message.indexOf("HTTP/1.1 500 Internal Server Error") != -1)
            {
                String obsrHost = host.getHostName() + ":" + host.getPort();
                throw new DbsException.InternalSeverErrorException(message, e, obsrHost);
            }
            else
            {
                throw new DbsException.ConnectObsExpt(e.getMessage());
            }
        }
        finally
        {
            if (bis != null)
            {
                bis.close();
            }
        }
    }

    /**
     * Produces a BackupServers element with one BackupServer child per enabled form host other
     * than the host being checked. A host counts as the checked one when protocol, host name and
     * port text all match. Example: form hosts A:80 enabled, B:80 disabled and C:80 enabled,
     * checking C, give only A's entry. Each child carries login, password, protocol, host, port
     * and status attributes.
     */
    private String buildBackupServersXml(HostBean newHost, EditServerConfigForm form)
    {
        StringBuffer buf = new StringBuffer("");
        buf.append("<BackupServers>");
        // These are the same bean objects the collectors changed, so each password attribute holds
        // the restored plain text.
        ArrayList<Object> hosts = new ArrayList<Object>(Arrays.asList(form.getHosts()));
        for (int i = 0; i < hosts.size(); i++)
        {
            HostBean hostBean = (HostBean)hosts.get(i);
            // Only include enabled servers other than the server
            // being checked
            if ("disable".equals(hostBean.getStatus())
                || (newHost.getProtocol().equals(hostBean.getProtocol())
                    && newHost.getHostName().equals(hostBean.getHostName())
                    && newHost.getPort().equals(hostBean.getPort())))
            {
                continue;
            }

            if (newHost.getProtocol().equals(hostBean.getProtocol())
                && newHost.getHostName().equals(hostBean.getHostName())
                && newHost.getPort().equals(hostBean.getPort()))
            {
                continue;
            }
            buf.append("<BackupServer");
            buf.append(ObsReplyServlet.toXmlAttribute("SysUser", hostBean.getLoginName()));
            buf.append(ObsReplyServlet.toXmlAttribute("SysPwd", hostBean.getPassword()));
            buf.append(ObsReplyServlet.toXmlAttribute("Protocol", hostBean.getProtocol()));
            buf.append(ObsReplyServlet.toXmlAttribute("Host", hostBean.getHostName()));
            buf.append(ObsReplyServlet.toXmlAttribute("Port", hostBean.getPort()));
            buf.append(ObsReplyServlet.toXmlAttribute("Status", hostBean.getStatus()));
            buf.append("/>");
        }
        buf.append("</BackupServers>");
        return buf.toString();
    }

    /**
     * For each enabled host, a version starting with 5.5 or 6.3 is probed with the
     * replication-mode request; every other version authenticates the system user. Either path
     * throws ConnectObsExpt, so the loop stops at the first host that fails.
     */
    private void checkHostConnections(ArrayList<HostBean> hosts) throws ObsException,
            DbsException.ConnectObsExpt, IOException
    {
        for (HostBean host : hosts)
        {
            if ("disable".equals(host.getStatus()))
            {
                continue;
            }

            if (! host.getVersion().startsWith("5.5")
                    && ! host.getVersion().startsWith("6.3"))
            {
                authenticateHost(host);
            }
            else
            {
                checkReplicationMode(host);
            }

        }
    }

    /**
     * Sends the login, the password and RoleOnly=Y to the AuthSystemUser API and parses the reply.
     * A non-empty error message, or any IOException, becomes a ConnectObsExpt carrying this host's
     * protocol, name and port, which execute puts into its message.
     */
    private void authenticateHost(HostBean host) throws ObsException, DbsException.ConnectObsExpt, IOException
    {
        BufferedInputStream bis = null;
        HttpConnection con;
        com.ixdaria.rdr.core.dbs.host.Host dupMsg = null;

        con = Config.getConnectionManager().getConnection(host.getProtocol());

        HashMap<String, String> data = new HashMap<String, String>(3);
        data.put("SysUser", host.getLoginName());
        data.put("SysPwd", host.getPassword());
        data.put("RoleOnly", "Y");

        String url = host.getProtocol() + "://" + host.getHostName() + ":" + host.getPort() + "/obs/api/AuthSystemUser.do";

        try
        {
            bis = new BufferedInputStream(con.openStream(url, data), 4096);
            dupMsg = new com.ixdaria.rdr.core.dbs.host.Host(bis);

            if (dupMsg != null)
            {
                if (dupMsg.getErrMsg() != null && !"".equals(dupMsg.getErrMsg()))
                {
                    throw new DbsException.ConnectObsExpt(dupMsg.getErrMsg(), host.getProtocol(), host.getHostName(), host.getPort());
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Config.getLogger().logWwwError("[user.LoginObsr.getHost] ", e);
            throw new DbsException.ConnectObsExpt(e.getMessage(), host.getProtocol(), host.getHostName(), host.getPort());
        }
        finally
        {
            if (bis != null)
            {
                bis.close();
            }
        }
    }

    /**
     * Compares each enabled host with every later enabled host by exact host name and port text;
     * protocol is not compared. Example: http obs1:8080 and https obs1:8080 throw, but obs1:8080
     * and OBS1:8080 do not.
     */
    private void checkDuplicateHosts(ArrayList<HostBean> hosts) throws
            DbsException.DuplicatedBackupServerExpt
    {
        // for every host compare to all the others
        for (int i = 0; i < hosts.size(); i++)
        {
            HostBean host   = (HostBean)hosts.get(i);
            if ("disable".equals(host.getStatus()))
            {
                continue;
            }

            String   hostName = host.getHostName();
            String   port     = host.getPort();

            for (int j = i + 1; j < hosts.size(); j++)
            {
                HostBean otherHost = (HostBean)hosts.get(j);
                // Status is read without a null guard here, so every later host must have a
                // non-null status.
                if (otherHost.getStatus().equals("disable"))
                {
                    continue;
                }

                if (hostName.equals(otherHost.getHostName())
                    && port.equals(otherHost.getPort()))
                {
                    // The port is trimmed only to parse it for the exception; the comparison above
                    // used the untrimmed text.
                    throw new DbsException.DuplicatedBackupServerExpt(hostName, Long.parseLong(port.trim()));
                }
            }
        }
    }

    /**
     * Versions starting with 5.5, 6.3 or 6.5 are probed through the LDAP initialization request,
     * and all others through GetSystemSetting. The first failing host ends the loop with its
     * exception.
     */
    private void checkHostSettings(ArrayList<HostBean> hosts) throws
            DbsException.ConnectObsExpt,
            DbsException.Desupport55LdapExpt,
            DbsException.DesupportLdapExpt,
            DbsException.EmptyAdminHostExpt,
            DbsException.InternalSeverErrorException,
            IOException
    {
        for (HostBean host : hosts)
        {
            if ("disable".equals(host.getStatus()))
            {
                continue;
            }

            if (host.getVersion().startsWith("5.5")
                || host.getVersion().startsWith("6.3")
                || host.getVersion().startsWith("6.5"))
            {
                checkLdapNotInitialized(host);
            }
            else
            {
                checkSystemSetting(host);
            }

        }
    }

    // Check the system setting of servers other than 5.5, 6.3 and 6.5
    private void checkSystemSetting(HostBean host) throws
            DbsException.ConnectObsExpt,
            DbsException.DesupportLdapExpt,
            DbsException.EmptyAdminHostExpt,
            DbsException.InternalSeverErrorException,
            IOException
    {
        BufferedInputStream bis = null;
        HttpConnection con;
        ObsSystemSetting    oss = null;

        con = Config.getConnectionManager().getConnection(host.getProtocol());

        HashMap<String, String> data = new HashMap<String, String>(3);
        data.put("SysUser", host.getLoginName());
        data.put("SysPwd", host.getPassword());

        String url = host.getProtocol() + "://" + host.getHostName() + ":" + host.getPort() + "/obs/api/GetSystemSetting.do";

        try
        {
            bis = new BufferedInputStream(con.openStream(url, data), 4096);
            oss = new ObsSystemSetting(bis);

            if (oss != null)
            {
                // Only an exactly empty admin host value throws. This check runs before the LDAP
                // check, so a server with both problems reports the empty host.
                if ("".equals(oss.getHost()))
                {
                    throw new DbsException.EmptyAdminHostExpt(host.getProtocol(), host.getHostName(), Long.parseLong(host.getPort()));
                }

                // Only the exact value "Y" counts as LDAP in use; any other value, or none,
                // passes.
                if ("Y".equals(oss.getUseLdap()))
                {
                    throw new DbsException.DesupportLdapExpt(host.getProtocol(), host.getHostName(), Long.parseLong(host.getPort()));
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Config.getLogger().logWwwError("[UpdateServerConfig.checkPost55ObsSystemSetting] ", e);
            String message = e.getMessage();
            // As in checkDuplicatedUser, a 500 is recognised by the status line text in the
            // message; other I/O errors carry the host details.
            if (message.indexOf("HTTP/1.1 500 Internal Server Error") != -1)
            {
                String obsrHost = host.getHostName() + ":" + host.getPort();
                throw new DbsException.InternalSeverErrorException(message, e, obsrHost);
            }
            else
            {
                throw new DbsException.ConnectObsExpt(e.getMessage(), host.getProtocol(), host.getHostName(), host.getPort());
            }
        }
        finally
        {
            if (bis != null)
            {
                bis.close();
            }
        }
    }

    // Check the replication mode of 5.5 and 6.3 servers
    private void checkReplicationMode(HostBean host) throws
            DbsException.ConnectObsExpt,
            IOException
    {
        BufferedReader br = null;
        HttpConnection con;

        con = Config.getConnectionManager().getConnection(host.getProtocol());

        HashMap<String, String> data = new HashMap<String, String>(3);
        data.put("SysUser", host.getLoginName());
        data.put("SysPwd", host.getPassword());

        String url = host.getProtocol() + "://" + host.getHostName() + ":" + host.getPort() + "/obs/api/GetReplicationMode.do";

        try
        {
            br = new BufferedReader(new InputStreamReader(con.openStream(url, data)));
            String tmpStr;
            String dupMsg = "";

            // Lines are joined without separators, so the reply is searched as one string.
            while ((tmpStr = br.readLine()) != null)
            {
                dupMsg += tmpStr;
            }

            // Any occurrence of the substring "err", even inside a longer word, counts as a
            // failure, and the whole reply becomes the exception message.
            if (dupMsg.contains("err"))
            {
                throw new DbsException.ConnectObsExpt(dupMsg, host.getProtocol(), host.getHostName(), host.getPort());
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Config.getLogger().logWwwError("[UpdateServerConfig.check55ValidServers] ", e);
            throw new DbsException.ConnectObsExpt(e.getMessage(), host.getProtocol(), host.getHostName(), host.getPort());
        }
        finally
        {
            if (br != null)
            {
                br.close();
            }
        }
    }

    // Check that LDAP is not initialized on 5.5, 6.3 and 6.5 servers
    private void checkLdapNotInitialized(HostBean host) throws
            DbsException.ConnectObsExpt,
            DbsException.Desupport55LdapExpt,
            IOException
    {
        BufferedReader br = null;
        HttpConnection con;

        con = Config.getConnectionManager().getConnection(host.getProtocol());

        HashMap<String, String> data = new HashMap<String, String>(3);
        data.put("SysUser", host.getLoginName());
        data.put("SysPwd", host.getPassword());

        String url = host.getProtocol() + "://" + host.getHostName() + ":" + host.getPort() + "/obs/init/initLDAP.do";

        try
        {
            br = new BufferedReader(new InputStreamReader(con.openStream(url, data)));
            String tmpStr;
            String dupMsg = "";

            while ((tmpStr = br.readLine()) != null)
            {
                dupMsg += tmpStr;
            }

            // Only a reply containing this exact sentence throws Desupport55LdapExpt; any other
            // reply text passes.
            if (dupMsg.contains("Settings are already initialized."))
            {
                throw new DbsException.Desupport55LdapExpt(host.getProtocol(), host.getHostName(), Long.parseLong(host.getPort()));
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Config.getLogger().logWwwError("[UpdateServerConfig.check55ObsSystemSetting] ", e);
            throw new DbsException.ConnectObsExpt(e.getMessage(), host.getProtocol(), host.getHostName(), host.getPort());
        }
        finally
        {
            if (br != null)
            {
                br.close();
            }
        }
    }

    /**
     * Fetches the users of the host being checked. Then, for every other form host, it fetches
     * that host's users and throws on the first login already present on the checked host, either
     * by name or by the key from Util.getLoginByBackupUserKey. Other hosts are skipped only on a
     * protocol, name and port-text match; disabled form hosts are not filtered here, so they are
     * queried too. A null user list on either side skips that comparison.
     */
    private void checkDuplicatedBackupUsers(HostBean host, Object[] hosts) throws DbsException.DuplicatedBackupUserExpt, IOException
    {
        ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(hosts));
        Users usersFromHost = Util.getUsers(host.getProtocol(), host.getHostName(), Long.parseLong(host.getPort()), host.getLoginName(), host.getPassword(), true);
        if (usersFromHost == null) return;

        Collection<User> users = usersFromHost.getUsers();
        // The cast requires getUsers to return a SortedList. The lookups below build a User from a
        // bare name and search this list for it.
        SortedList userList = (SortedList)users;

        for (int i = 0; i < list.size(); i++)
        {
            HostBean compareHost = (HostBean)list.get(i);
            if ( host.getProtocol().equals(compareHost.getProtocol()) &&
                 host.getHostName().equals(compareHost.getHostName()) &&
                 host.getPort().equals(compareHost.getPort())
               )
            {
                continue;
            }

            Users usersFromCompareHost = Util.getUsers(compareHost.getProtocol(), compareHost.getHostName(), Long.parseLong(compareHost.getPort()), compareHost.getLoginName(), compareHost.getPassword(), true);
            if (usersFromCompareHost == null) continue;
            for (User cmpUser : (Collection<User>)usersFromCompareHost.getUsers())
            {
                String cmpUserName = cmpUser.getLoginName();
                String backupUserKey = Util.getLoginByBackupUserKey(cmpUserName);

                // Example: if the other host has user bob and the checked host lists bob, i1 is
                // zero or more and the exception names bob and that other host.
                int i1 = userList.indexOf(new User(cmpUserName));
                int i2 = userList.indexOf(new User(backupUserKey));

                // Same user already exist on other server?
                if (i1 >= 0 || i2 >= 0)
                {
                    throw new DbsException.DuplicatedBackupUserExpt(cmpUserName, compareHost.getHostName(), Long.parseLong(compareHost.getPort()));
                }
            }
        }
    }


    /**
     * Stores the form's job setting in SystemParam first, then passes the same updated param to
     * the job manager.
     */
    private void updateDuplicatedUserCheckJob(SystemParam param, EditServerConfigForm form)
    {
        param.setCheckDuplicatedUsersJob(form.getCheckDupUsersJob());
        Config.getJobMgr().setDuplicatedUserCheckJob(param);
    }




}
