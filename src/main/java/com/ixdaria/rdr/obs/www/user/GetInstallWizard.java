/*
 * Fills the install wizard form with the protocol, hostname and port of a configured host, then
 * forwards to "success". When a login name is given, the host that ObsReplyServlet.findHost
 * reports for it is matched by exact address in the configured host list. With no login name, or
 * when that lookup returns null or throws, the first host with status "enable" is used instead. An
 * exception inside execute falls back to that same enabled host, so an error still forwards to
 * "success".
 */
package com.ixdaria.rdr.obs.www.user;

import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;
import com.ixdaria.rdr.obs.www.user.bean.GetInstallWizardForm;
import com.ixdaria.rdr.www.StrutsAction;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Get the installation wizard URL.
 */
public class GetInstallWizard extends StrutsAction
{
	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
	{
		String sLoginName = request.getParameter("loginName");
		String sLocale = request.getParameter("locale");
		String sOs = request.getParameter("os");
		String sProtocol = request.getProtocol().split("/")[0];
		String sServerName = request.getServerName();
		int iServerPort = request.getServerPort();
		String sStatus = "";
		
		GetInstallWizardForm getInstallWizardForm = (GetInstallWizardForm) form;
		
		try
		{
			Host host = this.findHostForLogin(sLoginName, sProtocol, sServerName, iServerPort, sStatus);
			this.fillForm(request, getInstallWizardForm, host, sLocale, sOs);
			return forwardWithLanguage(mapping, "success", request, response);
			
		} catch (Exception e)
		{
			e.printStackTrace();

			ActionErrors errors = new ActionErrors();
			ActionMessage error = new ActionMessage(e.getMessage());
			errors.add(ActionErrors.GLOBAL_MESSAGE, error);
			
			// Falls back to the first enabled host so the form still gets an address when one is
			// configured.
			Host host = this.findHostByAddress("", "", 0L, true);
			this.fillForm(request, getInstallWizardForm, host, sLocale, sOs);
			
			return forwardWithLanguage(mapping, "success", request, response);
		}
	}
	
	/**
	 * A null or empty login name, a null result from findHost, or an exception from it all lead to
	 * the first enabled host. If findHost returns a host whose address is not in the configured
	 * list, the result is null and fillForm leaves the form cleared.
	 */
	private Host findHostForLogin(String sLoginName, String sProtocol, String sServerName, int iServerPort, String sPath)
	{
		if(sLoginName == null || "".equals(sLoginName))
		{
			return this.findHostByAddress("", "", 0, true);
		}
		
		try
		{
			Host host = ObsReplyServlet.findHost("[www.user.GetInstallWizard.getHost]", sLoginName, "", sPath, false, sServerName);
			if(host != null)
			{
				return this.findHostByAddress(host.getProtocol(), host.getHostname(), host.getPort(), false);
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return this.findHostByAddress("", "", 0, true);
	}
	
	/**
	 * Scans a copy of the configured host list in order and returns null when nothing matches.
	 * With isEnabledHost true, a host whose status is "enable" is returned as soon as it is
	 * reached. With false, only a host whose protocol, hostname and port all equal the arguments
	 * is returned.
	 */
	private Host findHostByAddress(String sProtocol, String sHost, long lPort, boolean isEnabledHost)
	{
		ArrayList hosts = new ArrayList(Config.getSystemParam().getHosts());
		for(int i = 0; i<hosts.size(); i++)
		{
			Host host = (Host) hosts.get(i);
			
			if(isEnabledHost && "enable".equals(host.getStatus()))
			{
				return host;
			} else if(host.getProtocol().equals(sProtocol) && host.getHostname().equals(sHost) && host.getPort() == lPort)
			{
				return host;
			}
		}
		
		return null;
	}
	
	private void fillForm(HttpServletRequest request, GetInstallWizardForm getInstallWizardForm, Host host, String sLocale, String sOs)
	{
		getInstallWizardForm.clear();
		// A null host leaves every field at its cleared value, so getWizardUrl then returns an
		// empty string.
		if(host == null) return ;
		
		getInstallWizardForm.setProtocol(host.getProtocol());
		getInstallWizardForm.setHostname(host.getHostname());
		getInstallWizardForm.setPort(Long.toString(host.getPort()));
		// The path is the servlet path under "/obs", e.g. "/obs/user/GetInstallWizard.do".
		getInstallWizardForm.setPath("/obs" + request.getServletPath());
		getInstallWizardForm.setLocale(sLocale);
		getInstallWizardForm.setOs(sOs);
	}
}
