/*
 * Holds the values shown and entered on the license edit page as a Struts form bean: licensee and
 * contact details, instance and user quota counts, support and expiry dates, button flags and
 * several separate message strings. Quotas and dates are stored as long values, but their getters
 * return display text, so actions set raw numbers and the page renders strings. Error text for the
 * license can be built up over several calls with addLicenseErrMsg. UpdateLicense reads the
 * entered licensee name, product key and contact fields from this form and writes messages back to
 * it before forwarding.
 */
package com.ixdaria.rdr.www.system.config;

import com.ixdaria.obs.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.apache.struts.action.ActionForm;

/**
 *  Purpose : This class is the ActionForm for the [system] edit license page.
 */

public class EditLicenseForm
   extends ActionForm
{
   public String getLicenseeName()
   {
      return licenseeName;
   }
   
   public void setLicenseeName (String value)
   {
      licenseeName = value;
   }

   public String getLicenseKey()
   {
      return licenseKey;
   }
   
   public void setLicenseKey (String value)
   {
      licenseKey = value;
   }
   
   public String getEmail()
   {
      return email;
   }
   public void setEmail (String value)
   {
      email = value;
   }

   public String getCompany()
   {
      return company;
   }
   
   public void setCompany (String value)
   {
      company = value;
   }

   public String getName()
   {
      return name;
   }
   
   public void setName (String value)
   {
      name = value;
   }
   
   public String getPhone()
   {
      return phone;
   }
   
   public void setPhone (String value)
   {
      phone = value;
   }
   
   /**
    * Returns the quota as decimal text, for example 250 becomes "250"; a quota that was never set
    * shows "0" because long fields start at zero.
    */
   public String getTotalInstanceQuota()
   {
      return Long.toString(totalInstanceQuota);
   }
   
   public void setTotalInstanceQuota (long value)
   {
      totalInstanceQuota = value;
   }

   public String getUsedInstanceQuota()
   {
      return Long.toString(usedInstanceQuota);
   }
   
   public void setUsedInstanceQuota (long value)
   {
      usedInstanceQuota = value;
   }
   
   public String getRemainInstanceQuota()
   {
      return Long.toString(remainInstanceQuota);
   }
   
   public void setRemainInstanceQuota (long value)
   {
      remainInstanceQuota = value;
   }
   
   public String getTotalUserQuota()
   {
      return Long.toString(totalUserQuota);
   }
   
   public void setTotalUserQuota (long value)
   {
      totalUserQuota = value;
   }
   
   public String getUsedUserQuota()
   {
      return Long.toString(usedUserQuota);
   }
   
   public void setUsedUserQuota (long value)
   {
      usedUserQuota = value;
   }
   
   public String getRemainUserQuota()
   {
      return Long.toString(remainUserQuota);
   }
   
   public void setRemainUserQuota (long value)
   {
      remainUserQuota = value;
   }
   
   public boolean getEnableNasServer()
   {
      return enableNasServer;
   }
   
   public void setEnableNasServer (boolean value)
   {
      enableNasServer = value;
   }
   
   public String getProductName()
   {
      return productName;
   }
   
   public void setProductName (String value)
   {
      productName = value;
   }

   public String getVersion()
   {
      return version;
   }
   
   public void setVersion (String value)
   {
      version = value;
   }
   
   /**
    * A value of 0 means no support expiry date and gives an empty string; any other value is read
    * as milliseconds since the epoch and formatted through DateUtil with the pattern yyyy/MM/dd.
    */
   public String getSupExpDate()
   {
      if (supExpDate == 0)
         return "";
      else
         return DateUtil.format(new Date(supExpDate), "yyyy/MM/dd");
   }
   
   public void setSupExpDate (long value)
   {
      supExpDate = value;
   }
   
   /**
    * Zero is checked first and shows "UNLIMITED"; the single negative sentinel below shows an
    * empty string; every other value is read as epoch milliseconds and formatted as yyyy/MM/dd.
    */
   public String getExpiryDate()
   {
      if (expiryDate == 0)
         return "UNLIMITED";
      else if (expiryDate == -9058118400000L)
         return "";
      else
         return DateUtil.format(new Date(expiryDate), "yyyy/MM/dd");
   }
   
   public void setExpiryDate (long value)
   {
      expiryDate = value;
   }

   public String getServerStopMsg()
   {
      return serverStopMsg;
   }
   
   public void setServerStopMsg (String value)
   {
      serverStopMsg = value;
   }   
   
   public String getOtherErrMsg()
   {
      return otherErrMsg;
   }
   
   public void setOtherErrMsg (String value)
   {
      otherErrMsg = value;
   }
   
   /**
    * Joins messages with one space: after adding "A" and then "B" the text is "A B", while the
    * first message added to an empty text replaces it without a leading space. This relies on
    * licenseErrMsg being non-null, which holds from its "" initializer unless setLicenseErrMsg is
    * given null.
    */
   public void addLicenseErrMsg (String value)
   {
      if (licenseErrMsg.length() > 0)
         licenseErrMsg += (" " + value);
      else
         licenseErrMsg = value;
   }
   
   public String getLicenseErrMsg()
   {
      return licenseErrMsg;
   }   
   
   public void setLicenseErrMsg (String value)
   {
      licenseErrMsg = value;
   }   
   
   public String getMacErrMsg()
   {
      return macErrMsg;
   }
   
   public void setMacErrMsg (String value)
   {
      macErrMsg = value;
   }
   
   public String getSupportErrMsg()
   {
      return supportErrMsg;
   }
   
   public void setSupportErrMsg (String value)
   {
      supportErrMsg = value;
   }
   
   public String getInstanceQuotaErrMsg()
   {
      return instanceQuotaErrMsg;
   }
   
   public void setInstanceQuotaErrMsg (String value)
   {
      instanceQuotaErrMsg = value;
   }
   
   public String getErrMsg()
   {
      return errMsg;
   }
   
   public void setErrMsg (String value)
   {
      errMsg = value;
   }
   
   public String getInfoMsg()
   {
   	return infoMsg;
   }
   
   public void setInfoMsg (String value)
   {
   	infoMsg = value;
   }
   
   /**
    * True only when the info message is both non-null and non-empty, so the page can test for a
    * message with one boolean.
    */
   public boolean getHaveInfoMsg()
   {
   	return infoMsg != null && infoMsg.length()>0;
   }

   public boolean getShowSubmitButton()
   {
      return showSubmitButton;
   }

   public void setShowSubmitButton (boolean value)
   {
      showSubmitButton = value;
   }

   public boolean getShowBuyButton()
   {
      return showBuyButton;
   }

   public void setShowBuyButton (boolean value)
   {
      showBuyButton = value;
   }
   
   /**
    * Builds a new array from the stored collection on each call; the setter keeps the collection
    * it is given rather than a copy.
    */
   public Object[] getSupportLanguages()
   {
      return supportLanguages.toArray();
   }
   
   public void setSupportLanguages (Collection value)
   {
      supportLanguages = value;
   }

   private String licenseeName;
   private String licenseKey;
   private String email;
   private String company;
   private String name;
   private String phone;
   /**
    * The quota fields have no initializer, so they hold 0 until an action sets them.
    */
   private long   totalInstanceQuota;
   private long   usedInstanceQuota;
   private long   remainInstanceQuota;
   private long   totalUserQuota;
   private long   usedUserQuota;
   private long   remainUserQuota;
   private boolean enableNasServer = false;
   private long   supExpDate = 0;
   /**
    * Starting at 0 makes getExpiryDate show "UNLIMITED" until an action sets a real date.
    */
   private long   expiryDate = 0;
   private String productName = "";
   private String version = "";
   private String spareText = "";
   /**
    * Message fields start as empty strings, so the page shows no message until one is set, and
    * addLicenseErrMsg can call length() safely.
    */
   private String infoMsg = "";
   private String errMsg = "";
   private String macErrMsg = "";
   private String supportErrMsg = "";
   private String instanceQuotaErrMsg = "";
   private String licenseErrMsg = "";
   private String otherErrMsg = "";
   private String serverStopMsg = "";
   /**
    * By default the page offers the submit button and hides the buy button.
    */
   private boolean showSubmitButton = true;
   private boolean showBuyButton = false;
   private Collection supportLanguages = new ArrayList();
}
