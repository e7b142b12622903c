package com.ixdaria.rdr.www.system;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Holds the logon credentials; both fields start as "" instead of null.
 */
public class LogonForm extends ActionForm
{
	private String systemLoginName;
	private String systemPassword;
	
	public LogonForm()
	{
		super();
		systemLoginName = "";
		systemPassword = "";
	}
	
	/**
	 * @return	the system password
	 */
	public String getSystemPassword()
	{
		return systemPassword;
	}
	
	/**
	 * @param systemPassword	The system password to set
	 */
	public void setSystemPassword(String systemPassword)
	{
		this.systemPassword = systemPassword;
	}
	
	/**
	 * @return	the system login name
	 */
	public String getSystemLoginName()
	{
		return systemLoginName;
	}
	
	/**
	 * @param systemLoginName	The system login name to set
	 */
	public void setSystemLoginName(String systemLoginName)
	{
		this.systemLoginName = systemLoginName;
	}
	
	/**
	 * Left empty, so the fields are not cleared between requests if the form is kept in session
	 * scope.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
	}
	
}
