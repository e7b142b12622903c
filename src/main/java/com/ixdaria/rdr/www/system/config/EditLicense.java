/*
 * Builds the license page for a logged-on system administrator. A session without the "system"
 * attribute is sent to the logon forward; otherwise an instance check runs, the locale is moved to
 * a language the license allows, and the form is filled from the system parameters. Filling runs a
 * chain of check methods that each set message fields on the form and return it. Afterwards the
 * non-empty fields are copied into errMsg in a fixed order, so the last one set wins. Any
 * exception on the main path is logged and forwards to "failure".
 */
package com.ixdaria.rdr.www.system.config;

import com.ixdaria.obs.DebugFlags;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.Constant;
import com.ixdaria.rdr.core.InitFile.SystemParam;
import com.ixdaria.rdr.core.job.InstanceCheck;
import com.ixdaria.rdr.core.key.rdr.License;
import com.ixdaria.rdr.core.lic.LicConstant;
import com.ixdaria.rdr.www.Resource;
import com.ixdaria.rdr.www.StrutsAction;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

	public class EditLicense extends StrutsAction
	
	{
		public ActionForward execute(ActionMapping searchForward, ActionForm frm, HttpServletRequest request, HttpServletResponse response)
		{
			// The "system" attribute is set by the logon action, so its absence means there was no
			// system logon in this session.
			if (request.getSession().getAttribute("system") == null)
			{
				return forwardWithLanguage(searchForward, "system-logon", request, response);
			}
			
			EditLicenseForm aahform = (EditLicenseForm) frm;
			
			SystemParam systemParam = Config.getSystemParam();
			if (DebugFlags.DEBUG)
			{
				Config.getLogger().logSystemInfo("[EditLicense] " + systemParam.hashCode());
			}
			
			try
			{
				// Runs before the locale and form steps; an exception from it skips both and goes
				// to failure.
				InstanceCheck instc = new InstanceCheck(true);
				instc.execute();
	
				//Prevent situation different language resource used
				ensureLicensedLocale(request, response);
				
				populateLicenseForm(aahform, systemParam, request);
				
				return forwardWithLanguage(searchForward, "success", request, response);
			}
			catch (Exception ex)
			{
				Config.getLogger().logWwwError(ex);
				return forwardWithLanguage(searchForward, "failure", request, response);
			}
		}
	
		/**
		 * Copy license details from SystemParam into the form
		 * @param aahform
		 * @param systemParam
		 */
		private void populateLicenseForm(EditLicenseForm aahform, SystemParam systemParam, HttpServletRequest request) throws com.ixdaria.rdr.core.lic.License.Expt
		{
			// Contact and key fields come from getLicense. Feature, quota and date fields come
			// from lic, which is the parsed license when one exists and the license instance
			// otherwise.
			com.ixdaria.rdr.core.key.rdr.License license = systemParam.getLicense();
			com.ixdaria.rdr.core.lic.License lic = null;
			
			//use the license instance when there is no parsed license
			if (systemParam.getParsedLicense() != null)
			{
				lic = systemParam.getParsedLicense();
			}
			else
			{
				lic = systemParam.getLicenseInstance();
			}
	
			aahform.setLicenseeName(license.getLicenseeName());
			aahform.setLicenseKey(license.getLicenseKey());
			aahform.setCompany(license.getCompany());
			aahform.setName(license.getContactName());
			aahform.setEmail(license.getEmail());
			aahform.setPhone(license.getPhone());
			aahform.setEnableNasServer(lic.isEnabledNasServer());
	
			long iq = 0;
			
				iq = lic.getInstanceQuota();
				
				aahform.setTotalInstanceQuota(iq);
	
				// With an unlimited quota, the used and remaining fields are left unset. Otherwise
				// the system parameter holds what remains: a total of 10 with 4 remaining shows 6
				// used.
				if(iq != com.ixdaria.rdr.core.lic.License.UNLIMITED_QUOTA)
				{
					aahform.setUsedInstanceQuota(iq - systemParam.getInstanceQuota());
					
					aahform.setRemainInstanceQuota(systemParam.getInstanceQuota());
				}
	
			long uq = 0;
	
				uq = lic.getUserQuota();
				
				aahform.setTotalUserQuota(uq);
				
				// Same split as the instance quota, applied to users.
				if(uq != com.ixdaria.rdr.core.lic.License.UNLIMITED_QUOTA)
				{
					aahform.setUsedUserQuota(uq - systemParam.getUserQuota());
					
					aahform.setRemainUserQuota(systemParam.getUserQuota());
				}
						
			aahform.setVersion("6.29.0.0");
			
			// The product name and both expiry dates are shown only for a parsed license.
			if (systemParam.getParsedLicense() != null)
			{
				aahform.setProductName(lic.getProductName());
			}
			
			if (systemParam.getParsedLicense() != null)
			{
				aahform.setExpiryDate(lic.getExpiryDate());
			}
	
			if (systemParam.getParsedLicense() != null)
			{
				aahform.setSupExpDate(lic.getSupportExpiryDate());
			}
	
			// checkLicenseErrors fills the separate message fields. The copies below overwrite
			// errMsg one after another, so if both a support message and a server-stop message are
			// set, the server-stop text is the one shown.
			aahform = checkLicenseErrors(aahform, request);
	
			String instErrMsg = aahform.getSupportErrMsg();
			if (!"".equals(instErrMsg))
			{
				aahform.setErrMsg(instErrMsg);
			}
	
			String instQuotaErrMsg = aahform.getInstanceQuotaErrMsg();
			if (!"".equals(instQuotaErrMsg))
			{
				aahform.setErrMsg(instQuotaErrMsg);
			}
	
			String macErrMsg = aahform.getMacErrMsg();
			if (!"".equals(macErrMsg))
			{
				aahform.setErrMsg(macErrMsg);
			}
	
			String licenseMsg = aahform.getLicenseErrMsg();
			if (!"".equals(licenseMsg))
			{
				aahform.setErrMsg(licenseMsg);
			}
	
			String otherMsg = aahform.getOtherErrMsg();
			if (!"".equals(otherMsg))
			{
				aahform.setErrMsg(otherMsg);
			}
	
			String serverStopMsg = aahform.getServerStopMsg();
			if (!"".equals(serverStopMsg))
			{
				aahform.setErrMsg(serverStopMsg);
			}
	
			// errMsg is cleared only when all six message fields are empty; otherwise the value
			// chosen above stays.
			if (!"".equals(aahform.getSupportErrMsg())
				|| !"".equals(aahform.getInstanceQuotaErrMsg())
				|| !"".equals(aahform.getMacErrMsg())
				|| !"".equals(aahform.getLicenseErrMsg())
				|| !"".equals(aahform.getOtherErrMsg())		
				|| !"".equals(aahform.getServerStopMsg()))
			{
			} //got error
			else
			{
				aahform.setErrMsg("");
			}
	
			this.loadSupportLanguages(aahform);
		}
	
		private EditLicenseForm checkLicenseErrors(EditLicenseForm aahform, HttpServletRequest request)
		{
			try
			{
				// Time, instance quota and server-stop are checked for every license; support
				// expiry, MAC and IP checks also need a non-empty license key. A throw from any
				// check stops the chain and leaves LICENSE_CHECK_ERROR in errMsg.
				com.ixdaria.rdr.core.lic.License lic = Config.getSystemParam().getParsedLicense();
	
				aahform = checkLicenseTime(aahform, lic, request);
	
				aahform = checkInstanceQuota(aahform, lic);
	
				aahform = checkServerStop(aahform, request);
	
				//If there is not even a license, do not bother to give further messaging.
				if (!"".equals(Config.getLicenseKeyParam().getLicenseKey()))
				{
					aahform = checkSupportExpiry(aahform, lic);
	
					aahform = checkMacAddress(aahform, lic);
	
					aahform = checkIpAddresses(aahform, lic);
				}
			}
			catch (Exception ex)
			{
				aahform.setErrMsg(LicConstant.LICENSE_CHECK_ERROR);
			}
	
			return aahform;
		}
	
		private EditLicenseForm checkSupportExpiry(EditLicenseForm aahform, com.ixdaria.rdr.core.lic.License lic)
		{
			long expire = lic.getSupportExpiryDate();
			// Support counts as expired when its expiry is earlier than Constant.RELEASE_DATE; an
			// equal value counts as valid.
			if (Constant.RELEASE_DATE > expire)
				aahform.setSupportErrMsg(LicConstant.SUPPORT_EXPIRED);
			else
				aahform.setSupportErrMsg("");
	
			return aahform;
		}
	
		private EditLicenseForm checkInstanceQuota(EditLicenseForm aahform, com.ixdaria.rdr.core.lic.License lic)
		{
			try
			{
				// Only an exception whose message is exactly INSTANCE_QUOTA_EXCEEDED keeps that
				// text; any other failure is reported as the general INSTANCE_QUOTA_ERROR.
				lic.checkLicInstanceQuota();
				aahform.setInstanceQuotaErrMsg("");
			}
			catch (Exception quotaErr)
			{
				if (LicConstant.INSTANCE_QUOTA_EXCEEDED.equals(quotaErr.getMessage()))
				{
					aahform.setInstanceQuotaErrMsg(LicConstant.INSTANCE_QUOTA_EXCEEDED);
				}
				else
				{
					aahform.setInstanceQuotaErrMsg(LicConstant.INSTANCE_QUOTA_ERROR);
				}
			}
	
			return aahform;
		}
	
		private EditLicenseForm checkLicenseTime(EditLicenseForm aahform, com.ixdaria.rdr.core.lic.License lic, HttpServletRequest request)
		{
			try
			{
				lic.checkLicTime();
				aahform.setLicenseErrMsg("");
			}
			catch (Exception timeErr)
			{
				// A failed time check is still ignored for the two expiry values tested below.
				// Otherwise LICENSE_EXPIRED is appended to the license message rather than
				// replacing it.
				long licExpiryDate = lic.getExpiryDate();
				if (licExpiryDate == 0) // Never Expired
				{
					aahform.setLicenseErrMsg("");
				}
				else if (licExpiryDate == -9058118400000L) // dummy evaluation expiry date
				{
					aahform.setLicenseErrMsg("");
				}
				else
				{
					aahform.addLicenseErrMsg(LicConstant.LICENSE_EXPIRED);
	
					// For the two license type codes tested, an expired license also gets a
					// localized evaluation-expired note and a buy button.
					if (lic.getType() == 68 || lic.getType() == 69)
					{
						aahform.setInfoMsg(Resource.getMessage(request, "jsp.system.config.license.jsp.EvalExpired.Msg"));
						aahform.setShowBuyButton(true);
					}
				}
			}
	
			return aahform;
		}
	
		private EditLicenseForm checkMacAddress(EditLicenseForm aahform, com.ixdaria.rdr.core.lic.License lic)
		{
			try
			{
				// The mismatch message is set first and cleared only when verifyMACAddress returns
				// true, so a false result or any exception leaves it in place.
				aahform.setMacErrMsg(LicConstant.MAC_ADDRESS_MISMATCH);
	
				int scheduleTime = 0;
	
				try
				{
					if (lic.verifyMACAddress())
					{
						aahform.setMacErrMsg("");
					}
				}
				catch (Exception rdrErr)
				{
					Config.getLogger().logSystemError("EditLicense", rdrErr);
					aahform.setMacErrMsg(LicConstant.MAC_ADDRESS_MISMATCH);
				}
			}
			catch (java.lang.Exception intErr)
			{
				aahform.setMacErrMsg(LicConstant.MAC_ADDRESS_MISMATCH);
			}
			return aahform;
		}
	
		private EditLicenseForm checkIpAddresses(EditLicenseForm aahform, com.ixdaria.rdr.core.lic.License lic)
		{
			if (!lic.verifyLocalIP() || !lic.verifyRequestIP())
			{
				aahform.addLicenseErrMsg(LicConstant.IP_ADDRESS_MISMATCH);
			}
	
			// The address/port message is added only when all of these hold: the MAC matched, no
			// license message exists yet, the license reports a wrong address or port, and its
			// mismatch time is positive.
			if (aahform.getMacErrMsg().length() == 0 && lic.isAddressPortCorrect() == false && lic.getRDRMismatchTime() > 0 && aahform.getLicenseErrMsg()
				.length() == 0)
			{
				aahform.addLicenseErrMsg(LicConstant.ADDRESS_PORT_MISMATCH);
			}
			return aahform;
		}
	
		private EditLicenseForm checkServerStop(EditLicenseForm aahform, HttpServletRequest request)
		{
			if (Config.getLicenseKeyParam().isRDRStopped())
			{
				// Without a license key, the stored error is treated as a resource key and
				// localized; with a key, it is shown as stored.
				if (Config.getLicenseKeyParam().getLicenseKey().length() == 0)
				{
					aahform.setServerStopMsg(Resource
						.getMessage(
							request,
							Config.getLicenseKeyParam().getLicError()));
				}
				else
				{
					aahform.setServerStopMsg(Config.getLicenseKeyParam().getLicError());
				}
			}
			else
			{
				aahform.setServerStopMsg("");
			}
	
			return aahform;
		}
	
		private void loadSupportLanguages(EditLicenseForm aahform)
		{
			if (aahform == null)
			{
				return;
			}
	
			ArrayList languageList = new ArrayList();
			String[] languages = Resource.getSupportLanguages();
			// Builds one bean per supported language and takes its property name by the same
			// index, so getLanguagePropertyName must follow the order of getSupportLanguages.
			for (int i = 0; i < languages.length; i++)
			{
				EditServerConfigForm.LanguageBean languageBean = new EditServerConfigForm.LanguageBean(
					Resource.getLanguagePropertyName(i),
					languages[i],
					Resource.isShowLanguage(languages[i]),
					isLicenseEnabledLang(languages[i]));
				languageList.add(languageBean);
			}
	
			aahform.setSupportLanguages(languageList);
		}
		
		public static boolean isLicenseEnabledLang(String lang)
		{
			// Only Korean is gated by the license. It is allowed when there is no parsed license,
			// when the license enables it, or when reading the license fails.
			if (! "ko".equals(lang))
				return true;
	
			try
			{
				com.ixdaria.rdr.core.lic.License lic = Config.getSystemParam().getParsedLicense();
	
				return (lic == null || lic.isEnableEDLanguageKo());
			}
			catch(Exception ex)
			{
				Config.getLogger().logSystemError("[EditLicense.isLicenseEnabledLang] Unable to get License from LicenseParam.", ex);
			}
	
			return true;
		}

		/**
		 * A language not enabled by the license is not allowed and a valid one is set. Jsp pages need the locale to be already set to render the correct language.
		 * @param request
		 * @param response
		 */
		private void ensureLicensedLocale(HttpServletRequest request, HttpServletResponse response)
		{
			// nothing to do if the current language is enabled by the license
			if(isLicenseEnabledLang(Resource.getLocale(request).getLanguage()))
			{
				return;
			}
	
			// use "en" when English is enabled by the license and shown
			if (isLicenseEnabledLang("en") && Resource.isShowLanguage("en"))
			{
				Resource.setLocale(request, response, "en");
				return;
			}
	
			// use the first supported language that is licensed and shown
			for(String language : Resource.getSupportLanguages())
			{
				// A language is chosen only if it is both licensed and marked to be shown; when
				// none qualifies, English is set anyway.
				if (!isLicenseEnabledLang(language) || !Resource.isShowLanguage(language))
				{
					continue;
				}
	
				Resource.setLocale(request, response, language);
				return;
			}
	
			// fall back to English
			Resource.setLocale(request, response, "en");
		}
	
	}
