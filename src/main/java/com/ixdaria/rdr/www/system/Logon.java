/*
 * Handles the system-administrator logon form. A non-empty login name is checked with its password
 * through SysUser, and a non-null role starts a fresh session holding the role and a marker form
 * under "system", which the license page tests before running. A successful logon also reads the
 * parsed license and marks the request with "showlic" when the license key parameters report the
 * server stopped or the license reports a wrong address or port. Every failed attempt is logged
 * with the client IP and forwarded to "failure".
 */
package com.ixdaria.rdr.www.system;

import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.job.LicenseCheck;
import com.ixdaria.rdr.core.lic.License;
import com.ixdaria.rdr.core.role.SysUser;
import com.ixdaria.rdr.www.SerializableActionForm;
import com.ixdaria.rdr.www.StrutsAction;

import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Logon extends StrutsAction
{
	
	public Logon()
	{
		super();
	}
	
	public ActionForward execute(ActionMapping mapping, ActionForm frm, HttpServletRequest request, HttpServletResponse response)
	{
		String systemLoginName = ((LogonForm) frm).getSystemLoginName();
		String systemPassword = ((LogonForm) frm).getSystemPassword();
		
		// An empty or null login name goes straight to failure, with no credentials check and no
		// log entry.
		if (systemLoginName == null || systemLoginName.equals(""))
		{
			return forwardWithLanguage(mapping, "failure", request, response);
		}
		
		try
		{
			SysUser sysUser = new SysUser(systemLoginName, systemPassword);
			String role = sysUser.getUserRole();
			// A null role means the credentials were rejected; the thrown exception is caught
			// below so the failed attempt gets logged.
			if (role == null)
			{
				throw new Exception("Logon Failed!");
			}
			else
			//Login successfully
			{
				recordLogon(mapping, request, systemLoginName, role);
			}
			// Unset system password here for security re[ason.
			((LogonForm) frm).setSystemPassword("");
			
			License lic = null;
			// Problems reading the license are only printed; they do not undo a logon that has
			// already succeeded.
			try
			{
				lic = Config.getSystemParam().getParsedLicense();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			if (lic != null)
			{
				License miLic = LicenseCheck.checkMultipleRDR(lic, true);
				try
				{
					if (Config.getLicenseKeyParam().isRDRStopped() ||
							miLic.isAddressPortCorrect() == false)
					{
						request.setAttribute("showlic", "showlic");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			return forwardWithLanguage(mapping, "success", request, response);
		}
		catch (Exception ex)
		{
			String logmsg = MessageFormat
					.format(
							"[Logon] ''{0}'' logon failed. IP=''{1}''. Reason={2}",
							systemLoginName,
							request.getRemoteAddr(),
							ex.getMessage());
			Config.getLogger().logWwwInfo(logmsg);
			return forwardWithLanguage(mapping, "failure", request, response);
		}
	}
	
	private void recordLogon(ActionMapping mapping, HttpServletRequest request, String systemName, String role)
	{
		// Each logon ends the session it came in and starts a new one, under a new session id.
		HttpSession oldSession = request.getSession(false);
		if (oldSession != null)
		{
			oldSession.invalidate();
		}
		HttpSession session = request.getSession(true);
		session.removeAttribute("system");
		session.setAttribute("system", new SerializableActionForm());
		
		session.removeAttribute("SystemRole");
		session.setAttribute("SystemRole", role);
		String logmsg = MessageFormat
				.format(
						"[System][Logon] " + (systemName) + " logged on successfully. IP={0} session={1}",
						request.getRemoteAddr(),
						session.getId());
		Config.getLogger().logWwwInfo(logmsg);
		
		// Drops the action's form from whichever scope the mapping names, so the submitted logon
		// form is not kept after logon.
		if (mapping.getAttribute() != null)
		{
			if ("request".equals(mapping.getScope()))
				request.removeAttribute(mapping.getAttribute());
			else
				session.removeAttribute(mapping.getAttribute());
		}
	}
	
}
