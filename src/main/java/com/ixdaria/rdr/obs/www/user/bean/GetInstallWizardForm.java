/*
 * Holds the address, locale and OS that GetInstallWizard fills in, and builds the install wizard
 * URL from them. clear puts each field back to its initial value, with locale returning to "en".
 */
package com.ixdaria.rdr.obs.www.user.bean;

import org.apache.struts.action.ActionForm;

/**
 * Bean for GetInstallWizard.java
 */
public class GetInstallWizardForm extends ActionForm
{
	private String protocol = "";
	private String hostname = "";
	private String port = "";
	private String path = "";
	private String locale = "en";
	private String os = "";
	
	public void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}
	
	public void setHostname(String hostname)
	{
		this.hostname = hostname;
	}
	
	public void setPort(String port)
	{
		this.port = port;
	}
	
	public void setPath(String path)
	{
		this.path = path;
	}
	
	public void setLocale(String locale)
	{
		this.locale = locale;
	}
	
	public void setOs(String os)
	{
		this.os = os;
	}
	
	public void clear()
	{
		this.protocol = "";
		this.hostname = "";
		this.port = "";
		this.path = "";
		this.locale = "en";
		this.os = "";
	}
	
	public String getWizardUrl()
	{
		// Without a protocol no URL is built.
		if(this.protocol == null || "".equals(this.protocol))
		{
			return "";
		}
		
		String sUrl = this.protocol + "://" + this.hostname + ":" + this.port + "/obs" + "/jsp/user/wizard/install/index.jsp";
		sUrl += "?" + "locale" + "=" + this.locale;
		if(this.os != null && !"".equals(this.os))
		{
			sUrl += "&os=" + this.os;
		}
		
		return sUrl;
	}
}
