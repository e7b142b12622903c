/*
 * Ends a system administrator's session by removing the "system" marker and the role and then
 * invalidating the session, before forwarding to "success". Any exception on this path is logged
 * and forwarded to "failure" instead; getSession creates a session first if the request has none.
 */
package com.ixdaria.rdr.www.system;

import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.www.StrutsAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Logout extends StrutsAction
{
	
	public ActionForward execute(ActionMapping mapping, ActionForm frm, HttpServletRequest request, HttpServletResponse response)
	{
		try
		{
			HttpSession session = request.getSession();
			session.removeAttribute("system");
			session.removeAttribute("SystemRole");
			session.invalidate();
			return forwardWithLanguage(mapping, "success", request, response);
		}
		catch (Exception ex)
		{
			Config.getLogger().logWwwError(ex);
			return forwardWithLanguage(mapping, "failure", request, response);
		}
	}
	
}
