/*
 * Static helpers for the web layer. One checks a request's system credentials against the
 * configured system parameters, two call a remote server's API over HTTP, and two reshape strings.
 * getUsers and getObsVersion both take a connection from the configured connection manager, post
 * SysUser and SysPwd in a parameter map, and wrap the reply in a 4096-byte buffered stream that
 * they close in finally. getUsers logs failures and returns null, while getObsVersion turns them
 * into typed exceptions.
 */
package com.ixdaria.rdr.www;

import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.StringUtil;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.InitFile;
import com.ixdaria.rdr.core.dbs.DbsException;
import com.ixdaria.rdr.core.dbs.user.Users;
import com.ixdaria.rdr.core.key.obs.License;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class Util
{

	/**
	 * Needs both the SysUser and SysPwd request parameters, and a missing one raises its own
	 * exception. SysPwd is decrypted with StringUtil before it is compared with the configured
	 * password, and the login name must match exactly. Returning normally means the check passed.
	 */
	public static void checkSysPwd(HttpServletRequest request) throws Exception
	{
		String sysUser = request.getParameter("SysUser");
		if (sysUser == null)
		{
			throw new Exception("[Error] Parameter SysUser is null!");
		}
		String sysPwd = request.getParameter("SysPwd");
		if (sysPwd == null)
		{
			throw new Exception("[Error] Parameter SysPwd is null!");
		}
		InitFile.SystemParam systemParam = Config.getSystemParam();
		if (!(systemParam.getLoginName().equals(sysUser) && systemParam.getPassword().equals(StringUtil.decrypt(sysPwd))))
		{
			throw new Exception("Incorrect system username/password");
		}
	}
	
	public static Users getUsers(String protocol, String RemoteHost, long remotePort, String sysUser, String sysPwd, boolean loginNameOnly) throws IOException
	{
		BufferedInputStream bis = null;
		Users users = null;
		HttpConnection con = Config.getConnectionManager().getConnection(protocol);
		HashMap map = new HashMap(2);
		map.put("SysUser", sysUser);
		map.put("SysPwd", sysPwd);
		// The reply carries only login names when asked so; a full listing also gives each user's type.
		map.put("LoginNameOnly", loginNameOnly);
		try
		{
			String url = protocol + "://" + RemoteHost + ":" + Long.toString(remotePort) + "/obs/api/ListUsers.do";
			bis = new BufferedInputStream(
					con.openStream(
							url,
							map),
					4096);
			
			return new Users(bis, loginNameOnly);
		}
		catch (DbsException.ExtractUsersExpt ne)
		{
			// Rebuilt with the host and port so the logged error names the server that failed.
			ne = new DbsException.ExtractUsersExpt(ne.getOriginalMsg(), RemoteHost, Long.toString(remotePort));
			ne.printStackTrace();
			Config.getLogger().logWwwError("[License.getUsers] ", ne);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Config.getLogger().logWwwError("[License.getUsers] ", e);
		}
		catch (java.lang.Throwable ex)
		{
			ex.printStackTrace();
			Config.getLogger().logWwwError("[License.getUsers] ", ex);
		}
		finally
		{
			if (bis != null)
				bis.close();
		}
		
		return users;
	}
	
	public static String getObsVersion(String protocol, String RemoteHost, long remotePort, String sysUser, String sysPwd)
		throws DbsException.ConnectObsExpt, DbsException.InternalSeverErrorException, IOException
	{
		License lic = null;
		String hostname = RemoteHost + ":" + remotePort;
		InputStream raw = null;
		HttpConnection con = Config.getConnectionManager().getConnection(protocol);
		HashMap map = new HashMap(2);
		map.put("SysUser", sysUser);
		map.put("SysPwd", sysPwd);
		
		String url = protocol + "://" + RemoteHost + ":" + remotePort + "/obs/api/GetLicense.do";
		try
		{
			raw = new BufferedInputStream(
					con.openStream(
							url, map),
					4096);
			lic = new License(raw);
			// A license without a licensee name or key yields an empty version string instead of
			// an exception.
			if (lic == null || lic.getLicenseeName() == null || lic.getLicenseKey() == null)
			{
				return "";
			}
			else
			{
				return lic.getObsVersion();
			}
		}
		catch (java.lang.Exception ae)
		{
			ae.printStackTrace();
			Config.getLogger().logWwwError("[UpdateServerConfig.getOBSVersion] ", ae);
			
			// Failures from opening the stream and from parsing the license both reach here. A
			// message naming an HTTP 500 reply becomes InternalSeverErrorException; any other
			// becomes ConnectObsExpt carrying the protocol, host and port.
			String err = ae.getMessage();
			if (err.indexOf("HTTP/1.1 500 Internal Server Error") != -1)
			{
				hostname = RemoteHost + ":" + remotePort;
				throw new DbsException.InternalSeverErrorException(err, ae, hostname);
			}
			else
			{
				throw new DbsException.ConnectObsExpt(ae.getMessage(), protocol, RemoteHost, Long.toString(remotePort));
			}
		}
		finally
		{
			if (raw != null)
			{
				raw.close();
			}
		}
	}
	
	/**
	 * Extract the user login name from a backup user key, i.e. the part before the first '#'.
	 * @param name
	 * @return
	 */
	public static String getLoginByBackupUserKey(String name)
	{
		// For example, "alice#2" gives "alice", and a name with no '#' comes back unchanged.
		if (name.indexOf("#") != -1)
		{
			name = name.substring(0, name.indexOf("#"));
		}
		
		return name;
	}
	
	/**
	 * Validate the input String against XSS attack, and will return an empty string if any unexpected character is found.
	 * If the input is legal then the original string will be returned.
	 * @param input
	 * @return
	 */
	public static String getXssSafeString(String input)
	{
		// only A-Z, a-z, 0-9 and . / ? = & are allowed
		{
			if (input == null)
				return "";
			// A single character outside the allowed set empties the whole result. For example,
			// "list.do?id=5" passes unchanged, while "a b" or "a<b" returns "".
			for (int i = 0; i < input.length(); i++)
			{
				char ch = input.charAt(i);
				if((ch <'A' || ch> 'Z') && (ch <'a' || ch>'z') && (ch<'0' || ch>'9') && !(ch == '.' || ch == '/' || ch == '?' || ch == '=' || ch == '&') )
				{
					input = "";
					break;
				}
			}
		}
		return input;
	}
	
}
