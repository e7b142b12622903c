package com.ixdaria.rdr.www;

import com.ixdaria.obs.StringUtil;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class StrutsAction extends Action
{

	/**
	 * Find forward with language. Specify the forward name of the jsp page which has multiple localized versions;
	 * the "%LANG%" placeholder in its path is replaced by the language taken from the "lang" cookie.
	 * @param mapping
	 * @param forwardName
	 * @param request
	 * @param response
	 * @return Action.Forward
	 */	
	protected static ActionForward forwardWithLanguage(ActionMapping mapping, String forwardName, HttpServletRequest request, HttpServletResponse response)
	{
		ActionForward localizedForward = null;

		// A forward name absent from the mapping yields null and no cookie is written.
		ActionForward forward = mapping.findForward(forwardName);
		if (forward == null)
			return null;
		
		String forwardPath = forward.getPath();
		
		// set default language replacement
		Cookie c = new Cookie("lang", "");
		// The cookie is re-sent on every call, so its one-year lifetime restarts with each
		// localized forward.
		c.setMaxAge(365 * 24 * 60 * 60); //1 YEAR
		c.setPath("/");
		
		// first check the Cookie named "lang"
		Cookie[] cookies = request.getCookies();
		// Only the first "lang" cookie whose value is zh-tw, zh-cn or fr is used; any other value
		// falls through to English.
		for(int i = 0; cookies != null && i < cookies.length; i++)
		{
			if (cookies[i].getName().equals("lang"))
			{
				if (cookies[i].getValue().equals("zh-tw"))
				{
					c.setValue("zh-tw");
					response.addCookie(c);
					String langreplacement = StringUtil.StringReplace(forwardPath, "%LANG%", "zh-tw"); 
					// The redirect flag is kept from the mapped forward; only the path is
					// localized.
					localizedForward = new ActionForward(langreplacement, forward.getRedirect());
					break;
				}
				else if (cookies[i].getValue().equals("zh-cn"))
				{
					c.setValue("zh-cn");
					response.addCookie(c);
					String langreplacement = StringUtil.StringReplace(forwardPath, "%LANG%", "zh-cn"); 
					localizedForward = new ActionForward(langreplacement, forward.getRedirect());
					break;
				}
				else if (cookies[i].getValue().equals("fr"))
				{
					c.setValue("fr");
					response.addCookie(c);
					String langreplacement = StringUtil.StringReplace(forwardPath, "%LANG%", "fr"); 
					localizedForward = new ActionForward(langreplacement, forward.getRedirect());
					break;
				}
			}
		}
		
		// no matching language cookie found
		if (localizedForward == null)
		{
			// Default locale
			c.setValue("en");
			// On fallback the stored cookie is overwritten with "en", replacing any unrecognised
			// value.
			response.addCookie(c);
			
			// add P3P compact policy header
			response.addHeader("P3P", "CP=\"NON DSP COR CURa ADMa DEVa CUSa TAIa OUR SAMa IND\"");
			
			// localize forward based on "en"
			String langreplacement = StringUtil.StringReplace(forwardPath, "%LANG%", "en"); 
			// A path without "%LANG%" is returned with the same path, but still as a new forward
			// object.
			localizedForward = new ActionForward(langreplacement, forward.getRedirect());
		}
		
		return localizedForward;
	}

	/**
	 * Find forward by name; same as forwardWithLanguage.
	 */
	protected static ActionForward forward(ActionMapping mapping, String forwardName, HttpServletRequest request, HttpServletResponse response)
	{
		return forwardWithLanguage(mapping, forwardName, request, response);
	}

}
