/*
 * Sends a license request built from the form's licensee name and product key to a license server.
 * When the response carries a license key, it stores that key in both the system and the
 * license-key parameters, saves them with Config.writeLicenseXml and Config.write, reruns
 * InstanceCheck and calls LicenseKeyParam.startRDR. Contact fields from the form are copied into
 * the shared License object before the request is sent. An empty key in the response, or any
 * exception, puts the entered values back on the form, sets an error message and forwards to
 * "failure".
 */
package com.ixdaria.rdr.www.system.config;

import com.ixdaria.obs.MacAddressProvider;
import com.ixdaria.obs.DebugFlags;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.InitFile.LicenseKeyParam;
import com.ixdaria.rdr.core.InitFile.SystemParam;
import com.ixdaria.rdr.core.job.InstanceCheck;
import com.ixdaria.rdr.core.job.LicenseCheck;
import com.ixdaria.rdr.core.key.rdr.License;
import com.ixdaria.rdr.core.lic.LicConstant;
import com.ixdaria.rdr.core.util.InfoFactory;
import com.ixdaria.rdr.core.util.QuotaUsage;
import com.ixdaria.rdr.core.util.ReqInfo;
import com.ixdaria.rdr.core.util.ReqXml;
import com.ixdaria.rdr.core.util.RespXml;
import com.ixdaria.rdr.core.util.ServerConnector;
import com.ixdaria.rdr.core.util.XmlFactory;
import com.ixdaria.rdr.www.StrutsAction;

import java.net.Inet4Address;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  Purpose     : This class is the struts action that requests a license key for the entered
 *                licensee name and product key and stores the result.
 */

public class UpdateLicense
   extends StrutsAction
{
   public ActionForward execute (ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
   {

      HttpSession session = request.getSession();
      if (session.getAttribute("system") == null)
         return forward(mapping, "system-logon", request, response);

      EditLicenseForm f = (EditLicenseForm) form;
      // Two nested try blocks are used. The outer one catches failures before any request is made,
      // for example product key parsing, and sets errMsg. The inner one catches failures during
      // the request and sets errMsg too; "failure" shows the page with this form as it is.
      int length = 0;
      try
      {
      	
         SystemParam systemParam = Config.getSystemParam();
         License license = systemParam.getLicense();
         LicenseKeyParam lkParam = Config.getLicenseKeyParam();
         String licenseeName = f.getLicenseeName();
         String productKey = f.getLicenseKey();
         // Contact details are written into the License object before the product key is checked,
         // so they stay set on it even if the request later fails.
         license.setCompany(f.getCompany());
         license.setContactName(f.getName());
         license.setEmail(f.getEmail());
         license.setPhone(f.getPhone());
         
         // The type parsed from the product key decides below whether usage counts are added to
         // the request.
         int licenseType = com.ixdaria.rdr.core.lic.License.getLicenseFromProductKey (licenseeName, productKey).getType();
                  
         // This empty list with room for 3 entries is replaced by the provider's list of MAC
         // addresses.
         ArrayList macs = new ArrayList (3);
         try
         {
            macs = MacAddressProvider.createForPlatform().getMacAddresses();

            // The MAC address count is logged only when the license debug flag is on.
            if (DebugFlags.licErrDebug)
               Config.getLogger().logSystemInfo ("number of mac address: " + macs.size());

            InfoFactory requestInfo;
            requestInfo = new ReqInfo();
            requestInfo.setAction("request");
            requestInfo.setType (requestType);
            requestInfo.setReason (requestReason);
            requestInfo.setLocalIp(getLocalIp());
            requestInfo.setLicensee (licenseeName);
            requestInfo.setProductKey (productKey);
            // The currently stored license key is sent along with the newly entered product key.
            requestInfo.setLicenseKey(lkParam.getLicenseKey());
            requestInfo.setInfo55 (ReqInfo.generateInfo55());
            requestInfo.setMacAddress(macs);
            // For types 67 and 66 only, the request also carries the current instance count, user
            // count and log time from QuotaUsage; other types send info55 without them.
            if (licenseType == 67 || licenseType == 66)
            {
               requestInfo.getInfo55().setNumOfInstances(Long.toString (QuotaUsage.getInstances()));
               requestInfo.getInfo55().setNumOfUsers(Long.toString (QuotaUsage.getUsers()));
               requestInfo.getInfo55().setLogTime (QuotaUsage.getLogTime());
            }
            XmlFactory requestXml = new ReqXml();
            XmlFactory responseXml = new RespXml();
            requestXml.setInfo(requestInfo);

            // send request
            ServerConnector connector = ServerConnector.getInstance(false, "", "", "", "", "");
            Config.getLogger().logSystemInfo (sendingInfoMsg);
            // The request XML is sent through the connector, and the server's reply is parsed into
            // an InfoFactory.
            InfoFactory responseInfo = responseXml.parse (connector.send(requestXml));
            // A non-empty license key in the response counts as success; an empty key takes the
            // else branch, which logs the server's response message.
            if (!"".equals (responseInfo.getLicenseKey()))
            {
               // The order is: update both parameter sets, check the newly parsed license, save
               // both files, run InstanceCheck against the new license, clear the form's messages,
               // and call startRDR last.
               systemParam.setLicense (responseInfo.getLicensee(), responseInfo.getProductKey());
               lkParam.setLicense (responseInfo.getLicensee(),
                                   responseInfo.getProductKey(),
                                   responseInfo.getLicenseKey(),
                                   responseInfo.getRandomKey());

               LicenseCheck.checkMultipleRDR (Config.getSystemParam().getParsedLicense(), true); 

               Config.writeLicenseXml();
               Config.write();
               InstanceCheck job = new InstanceCheck(true);

               job.execute();
               // The form shows the licensee and product key as the server returned them, which
               // may differ from what was entered.
               f.setLicenseeName(responseInfo.getLicensee());
               f.setLicenseKey(responseInfo.getProductKey());
               // Every error message is cleared so the page does not show text left over from an
               // earlier attempt.
               f.setErrMsg ("");
               f.setMacErrMsg ("");
               f.setLicenseErrMsg ("");
               f.setSupportErrMsg ("");
               f.setInstanceQuotaErrMsg ("");
               f.setServerStopMsg ("");
               f.setOtherErrMsg ("");

               Config.getLogger().logSystemInfo (emailSentMsg);
               f.setInfoMsg ("");
               LicenseKeyParam.startRDR();
            }
            else
            {
               // The entered values are put back so the user can correct them and submit again.
               f.setLicenseeName(licenseeName);
               f.setLicenseKey(productKey);
               f.setErrMsg(licenseFailMsg);
               Config.getLogger().logSystemError (licenseFailMsg, new Exception (responseInfo.getRespMsg()));
               return forward(mapping, "failure", request, response);
            }
            return forward(mapping, "success", request, response);
         }
         catch (Exception err)
         {
            // exceptionErrMsg differs from the outer wwwErrMsg, so the page text shows whether the
            // failure came during the request or before it.
            err.printStackTrace();
            f.setLicenseeName (licenseeName);
            f.setLicenseKey (productKey);
            f.setErrMsg (exceptionErrMsg);
            Config.getLogger().logSystemError (exceptionErrMsg, err);
            return forward(mapping, "failure", request, response);
         }
      }
      catch (Exception err)
      {
      	err.printStackTrace();
         Config.getLogger().logWwwError (err);
         f.setErrMsg(wwwErrMsg);
         return forward(mapping, "failure", request, response);
      }

   }
   
   /**
    * Returns the local host's IPv4 address text, or the literal "No IP Found." on any Throwable,
    * so the request always gets a value for the local IP.
    */
   private final String getLocalIp()
   {
      String noIpFound = "No IP Found.";
      try
      {
         return java.net.Inet4Address.getLocalHost().getHostAddress();
      }
      catch (Throwable t)
      {
         return noIpFound;
      }
   }

   private final String requestAction = "request";
   private final String freeKeyGeneratedMsg = "free-key-generated";
   private final String sendEmailErrorMsg = "send-email-error";
   /**
    * Request type, reason and log or message texts take their values from LicConstant.
    */
   private final String requestType = LicConstant.REQUEST_TYPE;   
   private final String sendingInfoMsg = LicConstant.SENDING_INFO_MSG;
   private final String emailSentMsg = LicConstant.EMAIL_SENT_MSG; 
   private final String emailSentNote = " E-mail sent.";
   
   private final String licenseFailMsg = LicConstant.LICENSE_FAIL_MSG;
   private final String requestReason = LicConstant.REQUEST_REASON;
   private final String exceptionErrMsg = LicConstant.EXCEPTION_ERR_MSG;
   private final String wwwErrMsg = LicConstant.WWW_ERR_MSG;
   private final String emptyText = "";
}
