/*
 * Holds the state of the end user's logon page for a Struts action. It carries the typed login
 * name and password, seven boolean banner flags, a free-text error message, and the protocol, host
 * and port of a backup server. Every field has a plain getter and setter. reset is the only method
 * with logic.
 */
package com.ixdaria.rdr.www.user.bean;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Bean for LoginObsr.java: the end user's logon fields, the error banners of the logon page, and
 * the backup server found for the user.
 */
public class LoginObsrForm extends ActionForm
{
	/**
	 * String fields start empty and all flags start false, so a fresh form shows no banner.
	 */
	private String loginName = "";
	private String password = "";
	private boolean suspendedUser = false;
	private boolean incorrectPwd = false;
	private boolean obsStopped = false;
	private boolean userLocked = false;
	private boolean incorrectPwdLockWarn = false;
	private boolean noSuchUser = false;
	private boolean internalServerError = false;
	private String errorMessage = "";
	private String protocol = "";
	private String host = "";
	/**
	 * The port is kept as text, like protocol and host.
	 */
	private String port = "";

	public String getLoginName()
	{
		return loginName;
	}

	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public boolean getSuspendedUser()
	{
		return suspendedUser;
	}

	public void setSuspendedUser(boolean suspendedUser)
	{
		this.suspendedUser = suspendedUser;
	}

	public boolean getIncorrectPwd()
	{
		return incorrectPwd;
	}

	public void setIncorrectPwd(boolean incorrectPwd)
	{
		this.incorrectPwd = incorrectPwd;
	}

	public boolean getObsStopped()
	{
		return obsStopped;
	}

	public void setObsStopped(boolean obsStopped)
	{
		this.obsStopped = obsStopped;
	}

	public boolean getUserLocked()
	{
		return userLocked;
	}

	public void setUserLocked(boolean userLocked)
	{
		this.userLocked = userLocked;
	}

	public boolean getIncorrectPwdLockWarn()
	{
		return incorrectPwdLockWarn;
	}

	public void setIncorrectPwdLockWarn(boolean incorrectPwdLockWarn)
	{
		this.incorrectPwdLockWarn = incorrectPwdLockWarn;
	}

	public boolean getNoSuchUser()
	{
		return noSuchUser;
	}

	public void setNoSuchUser(boolean noSuchUser)
	{
		this.noSuchUser = noSuchUser;
	}

	public boolean getInternalServerError()
	{
		return internalServerError;
	}

	public void setInternalServerError(boolean internalServerError)
	{
		this.internalServerError = internalServerError;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public String getProtocol()
	{
		return protocol;
	}

	public void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public String getPort()
	{
		return port;
	}

	public void setPort(String port)
	{
		this.port = port;
	}

	/**
	 * The banner flags are cleared on each request, so only the current failure is shown.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// Only the seven flags are cleared. errorMessage, the credentials and the protocol, host
		// and port keep whatever they held before.
		suspendedUser = false;
		incorrectPwd = false;
		obsStopped = false;
		userLocked = false;
		incorrectPwdLockWarn = false;
		noSuchUser = false;
		internalServerError = false;
	}
}
