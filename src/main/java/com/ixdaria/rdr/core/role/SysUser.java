package com.ixdaria.rdr.core.role;

import com.ixdaria.obs.StringUtil;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.InitFile;

/**
 * A logon attempt on the system pages. The administrator is the login and password of rdr.xml;
 * the stored password is the hash StringUtil.hashPassword gave (Config.start hashes a plain one).
 */
public class SysUser
{
	/**
	 * This is the only role getUserRole returns.
	 */
	private static final String ADMIN = "admin";

	private final String loginName;
	private final String password;

	public SysUser(String loginName, String password)
	{
		this.loginName = loginName;
		this.password = password;
	}

	/**
	 * Returns the role of the user, or null if the login or password is wrong.
	 */
	public String getUserRole()
	{
		InitFile.SystemParam param = Config.getSystemParam();
		// The plain password is hashed and compared with the stored hash. The login name must
		// match exactly, including case.
		if (param.getLoginName().equals(loginName)
			&& param.getPassword().equals(StringUtil.hashPassword(password)))
			return ADMIN;
		return null;
	}
}
