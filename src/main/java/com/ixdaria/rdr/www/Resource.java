/*
 * Looks up localized UI text in the rdr-jsp Struts message bundle and keeps the user's locale and
 * charset in the HTTP session. The locale is stored under Globals.LOCALE_KEY and mirrored in a
 * one-year "locale" cookie on path /rdr, which setLocale reads back when it is given an
 * unsupported name. Every getMessage overload returns a readable error string, not null, for a
 * null key or a missing entry. The request overloads use the session locale, and the string
 * overloads resolve the name through the inherited getLocale. localeNames and supportedLocales are
 * used as parallel arrays, matched by index.
 */
package com.ixdaria.rdr.www;

import com.ixdaria.obs.ResourceBase;
import com.ixdaria.rdr.core.Config;

import java.text.MessageFormat;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.util.MessageResources;

/**
 * This class provides methods to get the resources.
 */
public class Resource extends ResourceBase
{
	/**
	 * Loaded once when the class initializes and shared by every overload.
	 */
	private static MessageResources messages;
	static
	{
		messages = MessageResources.getMessageResources("rdr-jsp");
	}

	/**
	 * Stores "utf-8" as the session charset when isForUtf8 is set; otherwise it stores whatever
	 * getNativeCharSet returns for sNativeCharSet. getCharSetName reads the value back.
	 */
	public static void setCharSet(HttpServletRequest request, HttpServletResponse response, String sNativeCharSet, boolean isForUtf8)
	{
		HttpSession session = request.getSession();

		if(isForUtf8)
		{
			session.setAttribute("charset", "utf-8");
 	  }
		else
		{
			session.setAttribute("charset", getNativeCharSet(sNativeCharSet));
		}
	}
	
	public static void setLocale(HttpServletRequest request, HttpServletResponse response, String sLocale)
	{
		HttpSession session = request.getSession();

		// try to honor the value
		for(int i = 0; i < localeNames.length; i++)
		{
			// A name found in localeNames selects the Locale at the same index in
			// supportedLocales, and the cookie is written again.
			if(localeNames[i].equals(sLocale))
			{
				session.setAttribute(Globals.LOCALE_KEY, supportedLocales[i]);
				setLocaleCookie(sLocale, response);
				return;
			}
		}

		// For an unknown name, the cookie value is tried next and then "en". The recursive call
		// ends only if that value appears in localeNames, so "en" must be listed and
		// isLocaleSupported must accept only listed names.
		String sLocaleCookie = getLocaleCookie(request);
		
		if(!isLocaleSupported(sLocaleCookie))
		{
			sLocaleCookie = "en";
		}
 	  
		setLocale(request, response, sLocaleCookie);
	}

	public static String getMessage(String sLocale, String sKey)
	{
		if(sKey == null)
		{
			return "[Resource.getMessage] sKey is null";
		}

		// try to find in the locale properties file
		String result = messages.getMessage(getLocale(sLocale), sKey);
		if(result != null)
		{
			return result;
		}

		// ''{0}'' is MessageFormat's escaped quote around the argument, so a key a.b appears as
		// 'a.b' in the text.
		return MessageFormat.format("[Resource.getMessage] Cannnot find the resource for ''{0}''. Please refer to '[RDR-INSTALL-DIR]\\" + 
				"readme.txt' to upgrade '[RDR-INSTALL-DIR]\\webapps\\rdr\\WEB-INF\\classes\\rdr-jsp" + 
				"*.properties' to the latest version.", 
				new String[] { sKey });
	}

	/**
	 * Same lookup as the one-key overload, with sArg1 filling the {0} placeholder of the found
	 * text; the fallback message shows only the key.
	 */
	public static String getMessage(String sLocale, String sKey, String sArg1)
	{
		if(sKey == null)
		{
			return "[Resource.getMessage] sKey is null";
		}

		// try to find in the locale properties file
 	  	String result = messages.getMessage(getLocale(sLocale), sKey, sArg1);
		if(result != null)
		{
			return result;
		}

		return MessageFormat.format("[Resource.getMessage] Cannnot find the resource for ''{0}''. Please refer to '[RDR-INSTALL-DIR]\\" + 
				"readme.txt' to upgrade '[RDR-INSTALL-DIR]\\webapps\\rdr\\WEB-INF\\classes\\rdr-jsp" + 
				"*.properties' to the latest version.", 
				new String[] { sKey });
	}

	/**
	 * The arguments fill {0} and {1} in order.
	 */
	public static String getMessage(String sLocale, String sKey, String sArg1, String sArg2)
	{
		if(sKey == null)
		{
			return "[Resource.getMessage] sKey is null";
		}

		// try to find in the locale properties file
		String result = messages.getMessage(getLocale(sLocale), sKey, sArg1, sArg2);
		if(result != null)
		{
			return result;
		}

		return MessageFormat.format("[Resource.getMessage] Cannnot find the resource for ''{0}''. Please refer to '[RDR-INSTALL-DIR]\\" + 
				"readme.txt' to upgrade '[RDR-INSTALL-DIR]\\webapps\\rdr\\WEB-INF\\classes\\rdr-jsp" + 
				"*.properties' to the latest version.", 
				new String[] { sKey });
	}

	/**
	 * Delegates unchanged to ResourceBase.
	 */
	public static String getLanguagePropertyName(String lang)
	{
		return ResourceBase.getLanguagePropertyName( lang);
	}

	/**
	 * The arguments fill {0} to {2} in order.
	 */
	public static String getMessage(String sLocale, String sKey, String sArg1, String sArg2, String sArg3)
	{
		if(sKey == null)
		{
			return "[Resource.getMessage] sKey is null";
		}

		// try to find in the locale properties file
		String result = messages.getMessage(getLocale(sLocale), sKey, sArg1, sArg2, sArg3);
		if(result != null)
		{
			return result;
		}

		return MessageFormat.format("[Resource.getMessage] Cannnot find the resource for ''{0}''. Please refer to '[RDR-INSTALL-DIR]\\" + 
				"readme.txt' to upgrade '[RDR-INSTALL-DIR]\\webapps\\rdr\\WEB-INF\\classes\\rdr-jsp" + 
				"*.properties' to the latest version.", 
				new String[] { sKey });
	}

	/**
	 * The arguments fill {0} to {3} in order.
	 */
	public static String getMessage(String sLocale, String sKey, String sArg1, String sArg2, String sArg3, String sArg4)
	{
		if(sKey == null)
		{
			return "[Resource.getMessage] sKey is null";
		}

		// try to find in the locale properties file
		String result = messages.getMessage(getLocale(sLocale), sKey, sArg1, sArg2, sArg3, sArg4);
		if(result != null)
		{
			return result;
		}

		return MessageFormat.format("[Resource.getMessage] Cannnot find the resource for ''{0}''. Please refer to '[RDR-INSTALL-DIR]\\" + 
				"readme.txt' to upgrade '[RDR-INSTALL-DIR]\\webapps\\rdr\\WEB-INF\\classes\\rdr-jsp" + 
				"*.properties' to the latest version.", 
				new String[] { sKey });
	}

	/**
	 * Uses the session Locale from getLocale(request) instead of a locale name; null keys and
	 * missing entries are handled as in the string overloads.
	 */
	public static String getMessage(HttpServletRequest request, String sKey)
	{
		if(sKey == null)
		{
			return "[Resource.getMessage] sKey is null";
		}

		String result = messages.getMessage(getLocale(request), sKey);
		if(result != null)
		{
			return result;
		}

		return MessageFormat.format("[Resource.getMessage] Cannnot find the resource for ''{0}''. Please refer to '[RDR-INSTALL-DIR]\\" + 
				"readme.txt' to upgrade '[RDR-INSTALL-DIR]\\webapps\\rdr\\WEB-INF\\classes\\rdr-jsp" + 
				"*.properties' to the latest version.", 
				new String[] { sKey });

	}

	public static String getMessage(HttpServletRequest request, String sKey, String sArg1)
	{
		if(sKey == null)
		{
			return "[Resource.getMessage] sKey is null";
		}

		String result = messages.getMessage(getLocale(request), sKey, sArg1);
		if(result != null)
		{
			return result;
		}

		return MessageFormat.format("[Resource.getMessage] Cannnot find the resource for ''{0}''. Please refer to '[RDR-INSTALL-DIR]\\" + 
				"readme.txt' to upgrade '[RDR-INSTALL-DIR]\\webapps\\rdr\\WEB-INF\\classes\\rdr-jsp" + 
				"*.properties' to the latest version.", 
				new String[] { sKey });
	}

	public static String getMessage(HttpServletRequest request, String sKey, String sArg1, String sArg2)
	{
		if(sKey == null)
		{
			return "[Resource.getMessage] sKey is null";
		}

		String result = messages.getMessage(getLocale(request), sKey, sArg1, sArg2);
		if(result != null)
		{
			return result;
		}

		return MessageFormat.format("[Resource.getMessage] Cannnot find the resource for ''{0}''. Please refer to '[RDR-INSTALL-DIR]\\" + 
				"readme.txt' to upgrade '[RDR-INSTALL-DIR]\\webapps\\rdr\\WEB-INF\\classes\\rdr-jsp" + 
				"*.properties' to the latest version.", 
				new String[] { sKey });
	}

	public static String getMessage(HttpServletRequest request, String sKey, String sArg1, String sArg2, String sArg3)
	{
		if(sKey == null)
		{
			return "[Resource.getMessage] sKey is null";
		}

		String result = messages.getMessage(getLocale(request), sKey, sArg1, sArg2, sArg3);
		if(result != null)
		{
			return result;
		}

		return MessageFormat.format("[Resource.getMessage] Cannnot find the resource for ''{0}''. Please refer to '[RDR-INSTALL-DIR]\\" + 
				"readme.txt' to upgrade '[RDR-INSTALL-DIR]\\webapps\\rdr\\WEB-INF\\classes\\rdr-jsp" + 
				"*.properties' to the latest version.", 
				new String[] { sKey });
	}

	public static String getMessage(HttpServletRequest request, String sKey, String sArg1, String sArg2, String sArg3, String sArg4)
	{
		if(sKey == null)
		{
			return "[Resource.getMessage] sKey is null";
		}

		String result = messages.getMessage(getLocale(request), sKey, sArg1, sArg2, sArg3, sArg4);
		if(result != null)
		{
			return result;
		}

		return MessageFormat.format("[Resource.getMessage] Cannnot find the resource for ''{0}''. Please refer to '[RDR-INSTALL-DIR]\\" + 
				"readme.txt' to upgrade '[RDR-INSTALL-DIR]\\webapps\\rdr\\WEB-INF\\classes\\rdr-jsp" + 
				"*.properties' to the latest version.", 
				new String[] { sKey });
	}

	/**
	 * getSession creates a session when none exists, so every request overload does so too.
	 * Locale.US is returned when no locale has been stored.
	 */
	public static Locale getLocale(HttpServletRequest request)
	{
		HttpSession session = request.getSession();
    Locale l = (Locale)session.getAttribute(Globals.LOCALE_KEY);
    if(l == null)
    {
			return Locale.US;
    }
    return l;
	}

	/**
	 * Reverses setLocale's mapping: it finds the session Locale in supportedLocales and returns
	 * the name at that index. When no entry equals it, localeNames[0] is returned, which also
	 * covers the default Locale.US unless that locale is listed.
	 */
	public static String getLocaleName(HttpServletRequest request)
	{
		Locale locale = getLocale(request);
		for(int i = 0; i < supportedLocales.length; i++)
		{
			if(supportedLocales[i].equals(locale))
			{
				return localeNames[i];
			}
		}

		//default
		return localeNames[0];
	}

	/**
	 * Reads the value that setCharSet stored in the session.
	 */
	public static String getCharSetName(HttpServletRequest request)
	{
		HttpSession session = request.getSession();
		String sCharSet = (String)session.getAttribute("charset");

		// Default to UTF-8 if the charset is not supported
		if(!isNativeCharSetSupported(sCharSet))
		{
			sCharSet = "utf-8";
		}
		return sCharSet;
	}

	/**
	 * Writes nothing when sLocale is not in localeNames.
	 */
	private static void setLocaleCookie(String sLocale, HttpServletResponse response)
	{
		for(int i = 0; i < localeNames.length; i++)
		{
			if(localeNames[i].equals(sLocale))
			{
				// 365 * 24 * 60 * 60 = 31,536,000 seconds.
				int iAge = 365 * 24 * 60 * 60;		// 1 year
				Cookie cookie = new Cookie("locale", localeNames[i]);
				cookie.setMaxAge(iAge);
				// With path /rdr, the browser sends the cookie back only for requests under /rdr,
				// where getLocaleCookie reads it.
				cookie.setPath("/rdr");
				response.addCookie(cookie);
				return;
			}
		}
	}

	/**
	 * Returns the value of the first cookie named "locale", or null when the request has no
	 * cookies or none with that name.
	 */
	private static String getLocaleCookie(HttpServletRequest request)
	{
		Cookie[] cookies = request.getCookies();
		for(int i = 0; cookies != null && i < cookies.length; i++)
		{
			if("locale".equals(cookies[i].getName()))
			{
				return cookies[i].getValue();
			}
		}
		// no cookie found
		return null;
	}

	/**
	 * True when the configured shown-language collection contains sLocale.
	 */
	public static boolean isShowLanguage(String sLocale)
	{
		return Config.getSystemParam().getShownLanguages().contains(sLocale);
	}
}
