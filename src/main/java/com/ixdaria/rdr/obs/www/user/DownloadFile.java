/*
 * Redirects each GET or POST to the same servlet path and path info under /obs on the first
 * configured host whose status is "enable". doGet hands off to doPost. doPost builds the target
 * URL from that host's protocol, hostname and port, and it catches and prints any exception. When
 * no host is enabled, findEnabledHost returns null and no redirect is sent.
 */
package com.ixdaria.rdr.obs.www.user;

import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;

import java.util.ArrayList;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;

public class DownloadFile extends HttpServlet
{
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	{
		try
		{
			Host host = this.findEnabledHost();
			if(host != null)
			{
				String url = host.getProtocol() + "://" + host.getHostname() + ":" + Long.toString(host.getPort()) + "/obs"
						+ request.getServletPath() + request.getPathInfo();
				response.sendRedirect(url);
			}
		} catch (Exception e)
		{
			e.printStackTrace();

			ActionErrors errors = new ActionErrors();
			ActionMessage error = new ActionMessage(e.getMessage());
			errors.add(ActionErrors.GLOBAL_MESSAGE, error);
		}
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	{
		this.doPost(request, response);
	}

	/**
	 * Get the first enabled host.
	 */
	private Host findEnabledHost()
	{
		ArrayList hosts = new ArrayList(Config.getSystemParam().getHosts());
		for(int i = 0; i < hosts.size(); i++)
		{
			Host host = (Host) hosts.get(i);
			if("enable".equals(host.getStatus()))
			{
				return (host);
			}
		}
		return (null);
	}
}
