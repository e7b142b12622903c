/*
 * Fills the server configuration page's form from the current system parameters before the page is
 * shown. execute first requires a "system" attribute in the session, then populateForm copies the
 * login details, host list, SMTP servers, report sender, admin contacts, enabled languages and the
 * duplicate-users job into bean wrappers that the page iterates over. Each editable list also gets
 * one empty bean for its new-entry row. Any exception raised while copying is logged and sends the
 * user to "failure"; otherwise the result is "success".
 */
package com.ixdaria.rdr.www.system.config;

import com.ixdaria.obs.PasswordCipher;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.InitFile.SystemParam;
import com.ixdaria.rdr.core.key.rdr.AdminContact;
import com.ixdaria.rdr.core.key.rdr.CheckDuplicatedUsersJob;
import com.ixdaria.rdr.core.key.rdr.Host;
import com.ixdaria.rdr.core.key.rdr.ReportSender;
import com.ixdaria.rdr.core.key.rdr.SmtpServer;
import com.ixdaria.rdr.www.Resource;
import com.ixdaria.rdr.www.StrutsAction;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm.AdminContactBean;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm.HostBean;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm.JobBean;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm.LanguageBean;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm.ReportSenderBean;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm.SmtpServerBean;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  Purpose     : This class is the Struts Action for [system] Server Configuration page.
 *
 */

public class EditServerConfig
   extends StrutsAction
{
   public ActionForward execute (ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
   {   	 
      HttpSession session = request.getSession();
      // Without the "system" attribute the request goes to the logon page before the form is
      // touched.
      if (session.getAttribute("system") == null)
      {
      	 return forward (mapping, "system-logon", request, response);
      }
      EditServerConfigForm f = (EditServerConfigForm) form;
      SystemParam param = Config.getSystemParam();
      try
      {
         // Any exception here, such as a list that is not an ArrayList or a stored password that
         // fails to decrypt, is logged and forwarded to "failure".
         populateForm (f, param);
         return forward(mapping, "success", request, response);
      }
      catch (Exception err)
      {
         Config.getLogger().logWwwError (err);
         return forward(mapping, "failure", request, response);
      }
   }
   
   private void populateForm (EditServerConfigForm f, SystemParam param)
   {
      f.setLoginName (param.getLoginName());
      f.setPassword (param.getPassword());
      f.setHostname (param.getHostName());
      f.setSystemHome(param.getSystemHome());
      
      // assign collection of host to jsp
      ArrayList hosts = (ArrayList)param.getHosts();
      Collection beans = new ArrayList();
      // getHosts is cast to ArrayList, so it must return that type; a different type throws and
      // ends in the "failure" forward.
      for (int i=0; i<hosts.size(); i++) 
      {
         Host h = (Host)hosts.get(i);
         // Stored host passwords are decrypted with PasswordCipher so the page receives plain
         // text, and the port is turned into decimal text, for example 8080 becomes "8080".
         beans.add (new HostBean (h.getID(),
                                  h.getSystemLoginName(),
                                  PasswordCipher.decrypt (h.getSystemPassword()),
                                  h.getProtocol(),
                                  h.getHostname(),
                                  Long.toString (h.getPort()),
                                  h.getStatus()));
      }
      f.setHosts (beans);
      
      // add a new hostBean
      f.setNewHost(new HostBean());
      
      // assign collection of smtp server to jsp
      ArrayList smtps = (ArrayList)param.getSmtpServers();
      beans = new ArrayList();
      for (int i=0; i<smtps.size(); i++)
      {
         SmtpServer s = (SmtpServer)smtps.get(i);
         // A null SMTP password becomes an empty string instead of being passed to decrypt, so a
         // server without a password shows a blank field.
         beans.add (new SmtpServerBean (s.getHostName(),
                                        s.getLoginName(),
                                        s.getPassword() == null ? "" : PasswordCipher.decrypt(s.getPassword())));
      }
      f.setSmtpServers (beans);
      
      // add a new smtpServerBean
      f.setNewSmtpServer(new SmtpServerBean());
      
      // assign report sender to jsp
      ReportSender reportSender = param.getReportSender();
      // The report sender is used without a null check; a null value throws and ends in the
      // "failure" forward.
      f.setReportSender(new ReportSenderBean (reportSender.getContactName(),
                                              reportSender.getEmail()));
      
      // assign collection of admin contact to jsp
      ArrayList adminContacts = (ArrayList)param.getAdminContacts();
      beans = new ArrayList();
      for (int i=0; i<adminContacts.size(); i++)
      {
         AdminContact ac = (AdminContact)adminContacts.get(i);
         beans.add (new AdminContactBean (ac.getContactName(), ac.getEmail()));
      }
      f.setAdminContacts (beans);
      
      // add a new adminContactBean
      f.setNewAdminContact (new AdminContactBean());
      
      // assign enabled languages to jsp
      beans = new ArrayList();
      // Only languages the license enables are listed, so the last LanguageBean argument is true
      // for every entry that is added.
      String[] langs = Resource.getSupportLanguages();
      for (int i=0 ; i<langs.length ; i++) {
      	if (!EditLicense.isLicenseEnabledLang (langs[i]))
      	   continue;
         // The property name is looked up by i, the position in the full langs array and not in
         // the filtered list, so names stay matched to their languages even when some are skipped.
         beans.add (new LanguageBean (
            Resource.getLanguagePropertyName (i),
            langs[i], 
            Resource.isShowLanguage(langs[i]),
            EditLicense.isLicenseEnabledLang(langs[i])));
      }
      f.setShownLanguages (beans);
      
      // assign check duplicated users job to jsp
      CheckDuplicatedUsersJob cFileHashJob = param.getCheckDuplicatedUsersJob();
      // The job's hour and minute are passed as decimal text, for example 3 and 30 become "3" and
      // "30".
      f.setCheckDupUsersJob (new JobBean (cFileHashJob.getStatus(),
                                           Long.toString (cFileHashJob.getHour()),
                                           Long.toString (cFileHashJob.getMinute())));
   }

}
