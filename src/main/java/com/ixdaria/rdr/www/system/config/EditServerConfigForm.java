/*
 * Holds the state of the server configuration page. This covers the system login, hostname and
 * home folder, and four lists of rows: backup hosts, SMTP servers, admin contacts and UI
 * languages. It also holds one blank bean for each "new" entry, the report sender, and the
 * duplicate-user check job. Collections come in through setters that copy them into fresh lists
 * and go out as arrays of the same row beans. Only the language rows are touched by reset.
 */
package com.ixdaria.rdr.www.system.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 *  Purpose : This class is the ActionForm for the [system] server configuration page. It is kept
 *            in the session, so the rows filled by EditServerConfig are the ones the posted
 *            indexed fields (hosts[i].port, ...) are written into.
 */

public class EditServerConfigForm
   extends ActionForm
{
   public String getLoginName()
   {
      return loginName;
   }

   public void setLoginName (String value)
   {
      loginName = value;
   }

   public String getPassword()
   {
      return password;
   }

   public void setPassword (String value)
   {
      password = value;
   }

   public String getHostname()
   {
      return hostname;
   }

   public void setHostname (String value)
   {
      hostname = value;
   }

   public String getSystemHome()
   {
      return systemHome;
   }

   public void setSystemHome (String value)
   {
      systemHome = value;
   }

   public String getRemoveBackupServerId()
   {
      return removeBackupServerId;
   }

   public void setRemoveBackupServerId (String value)
   {
      removeBackupServerId = value;
   }

   public String getErrMsg()
   {
      return errMsg;
   }

   public void setErrMsg (String value)
   {
      errMsg = value;
   }

   /**
    * The collection getters hand out the stored beans themselves, so indexed request fields fill
    * them in place.
    */
   public Object[] getHosts()
   {
      // toArray builds a new array on every call, so replacing a slot in it changes nothing, but
      // any change made to a bean in it is a change to the stored row.
      return hosts.toArray();
   }

   public void setHosts (Collection value)
   {
      // The given collection is copied into a new ArrayList, so later adds or removes on the
      // caller's collection do not reach the form. The elements themselves are shared, and a null
      // argument makes the ArrayList constructor throw NullPointerException.
      hosts = new ArrayList (value);
   }

   public Object[] getSmtpServers()
   {
      return smtpServers.toArray();
   }

   public void setSmtpServers (Collection value)
   {
      smtpServers = new ArrayList (value);
   }

   public Object[] getAdminContacts()
   {
      return adminContacts.toArray();
   }

   public void setAdminContacts (Collection value)
   {
      adminContacts = new ArrayList (value);
   }

   public Object[] getShownLanguages()
   {
      return shownLanguages.toArray();
   }

   public void setShownLanguages (Collection value)
   {
      // Every element must be a LanguageBean, because reset casts each one. Any other type fails
      // there with ClassCastException.
      shownLanguages = new ArrayList (value);
   }

   public HostBean getNewHost()
   {
      // This is a single standalone bean for the "add" fields. Nothing in this form puts it into
      // hosts; the same holds for newSmtpServer and newAdminContact.
      return newHost;
   }

   public void setNewHost (HostBean value)
   {
      newHost = value;
   }

   public SmtpServerBean getNewSmtpServer()
   {
      return newSmtpServer;
   }

   public void setNewSmtpServer (SmtpServerBean value)
   {
      newSmtpServer = value;
   }

   public AdminContactBean getNewAdminContact()
   {
      return newAdminContact;
   }

   public void setNewAdminContact (AdminContactBean value)
   {
      newAdminContact = value;
   }

   public ReportSenderBean getReportSender()
   {
      return reportSender;
   }

   public void setReportSender (ReportSenderBean value)
   {
      reportSender = value;
   }

   public JobBean getCheckDupUsersJob()
   {
      return checkDupUsersJob;
   }

   public void setCheckDupUsersJob (JobBean value)
   {
      checkDupUsersJob = value;
   }

   /**
    * An unticked checkbox sends nothing, so every "shown" flag is cleared before the request
    * fills the form again.
    */
   public void reset (ActionMapping mapping, HttpServletRequest request)
   {
      // Only the shown flag is cleared. The enable flag, the other lists and every string field
      // keep their values. Until setShownLanguages is called the list is empty and the loop does
      // nothing.
      for (Iterator it = shownLanguages.iterator(); it.hasNext();)
      {
         ((LanguageBean)it.next()).setShown (false);
      }
   }

   /**
    * Every string field starts as an empty string and every bean field as a fresh bean, so getters
    * return null only after a setter has stored null.
    */
   private String loginName = "";
   private String password = "";
   private String hostname = "";
   private String systemHome = "";
   private String removeBackupServerId = "";
   private String errMsg = "";
   /**
    * The setters replace these lists outright rather than adding to them.
    */
   private Collection hosts = new ArrayList();
   private Collection smtpServers = new ArrayList();
   private Collection adminContacts = new ArrayList();
   private Collection shownLanguages = new ArrayList();
   private HostBean newHost = new HostBean();
   private SmtpServerBean newSmtpServer = new SmtpServerBean();
   private AdminContactBean newAdminContact = new AdminContactBean();
   private ReportSenderBean reportSender = new ReportSenderBean();
   private JobBean checkDupUsersJob = new JobBean();

   /**
    * One backup server row. The port is kept as text, as the page shows and posts it.
    */
   public static class HostBean implements Serializable
   {
      /**
       * Every field of a bean built this way stays an empty string until set.
       */
      public HostBean()
      {
      }

      /**
       * Sets every field except version, which stays empty until setVersion is called.
       */
      public HostBean (String id, String loginName, String password, String protocol,
                       String hostName, String port, String status)
      {
         this.id = id;
         this.loginName = loginName;
         this.password = password;
         this.protocol = protocol;
         this.hostName = hostName;
         this.port = port;
         this.status = status;
      }

      /**
       * id has no setter, so only this constructor gives a row its id, and posted fields cannot
       * change it.
       */
      public String getId() { return id; }
      public String getLoginName() { return loginName; }
      public void setLoginName (String value) { loginName = value; }
      public String getPassword() { return password; }
      public void setPassword (String value) { password = value; }
      public String getProtocol() { return protocol; }
      public void setProtocol (String value) { protocol = value; }
      public String getHostName() { return hostName; }
      public void setHostName (String value) { hostName = value; }
      public String getPort() { return port; }
      public void setPort (String value) { port = value; }
      public String getStatus() { return status; }
      public void setStatus (String value) { status = value; }
      public String getVersion() { return version; }
      public void setVersion (String value) { version = value; }

      private String id = "";
      private String loginName = "";
      private String password = "";
      private String protocol = "";
      private String hostName = "";
      private String port = "";
      private String status = "";
      private String version = "";
   }

   /**
    * One outgoing mail server: host name plus login and password, all plain text that starts
    * empty.
    */
   public static class SmtpServerBean implements Serializable
   {
      public SmtpServerBean()
      {
      }

      public SmtpServerBean (String hostName, String loginName, String password)
      {
         this.hostName = hostName;
         this.loginName = loginName;
         this.password = password;
      }

      public String getHostName() { return hostName; }
      public void setHostName (String value) { hostName = value; }
      public String getLoginName() { return loginName; }
      public void setLoginName (String value) { loginName = value; }
      public String getPassword() { return password; }
      public void setPassword (String value) { password = value; }

      private String hostName = "";
      private String loginName = "";
      private String password = "";
   }

   /**
    * Holds the same two fields as AdminContactBean, but as a separate type, kept in a single field
    * rather than a list.
    */
   public static class ReportSenderBean implements Serializable
   {
      public ReportSenderBean()
      {
      }

      public ReportSenderBean (String contactName, String email)
      {
         this.contactName = contactName;
         this.email = email;
      }

      public String getContactName() { return contactName; }
      public void setContactName (String value) { contactName = value; }
      public String getEmail() { return email; }
      public void setEmail (String value) { email = value; }

      private String contactName = "";
      private String email = "";
   }

   public static class AdminContactBean implements Serializable
   {
      public AdminContactBean()
      {
      }

      public AdminContactBean (String contactName, String email)
      {
         this.contactName = contactName;
         this.email = email;
      }

      public String getContactName() { return contactName; }
      public void setContactName (String value) { contactName = value; }
      public String getEmail() { return email; }
      public void setEmail (String value) { email = value; }

      private String contactName = "";
      private String email = "";
   }

   /**
    * One UI language: the resource key of its name, its locale name, whether it is shown, and
    * whether the licence enables it.
    */
   public static class LanguageBean implements Serializable
   {
      /**
       * There is no no-argument constructor, so a LanguageBean exists only where code calls this
       * one. After construction only shown can change.
       */
      public LanguageBean (String propertyName, String value, boolean shown, boolean enable)
      {
         this.propertyName = propertyName;
         this.value = value;
         this.shown = shown;
         this.enable = enable;
      }

      public String getPropertyName() { return propertyName; }
      public String getValue() { return value; }
      public boolean getShown() { return shown; }
      public void setShown (boolean value) { shown = value; }
      /**
       * enable has no setter, and reset does not touch it, so it keeps its constructor value for
       * the life of the bean.
       */
      public boolean getEnable() { return enable; }

      private String propertyName = "";
      private String value = "";
      private boolean shown;
      private boolean enable;
   }

   /**
    * A daily job: "enable"/"disable" and the time to run, as text.
    */
   public static class JobBean implements Serializable
   {
      /**
       * status, hour and minute all start as empty strings.
       */
      public JobBean()
      {
      }

      /**
       * Hour and minute are stored as given, with no range or number check.
       */
      public JobBean (String status, String hour, String minute)
      {
         this.status = status;
         this.hour = hour;
         this.minute = minute;
      }

      public String getStatus() { return status; }
      public void setStatus (String value) { status = value; }
      public String getHour() { return hour; }
      public void setHour (String value) { hour = value; }
      public String getMinute() { return minute; }
      public void setMinute (String value) { minute = value; }

      private String status = "";
      private String hour = "";
      private String minute = "";
   }
}
