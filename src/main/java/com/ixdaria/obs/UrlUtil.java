/*
 * Percent-encodes text as UTF-8 for use in URLs; a null input yields an empty string.
 */
package com.ixdaria.obs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil
{
	/**
	 * URL-encodes s in UTF-8. Null gives "".
	 */
	public static String encode(String s)
	{
		if (s == null)
			return "";
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Unreachable in practice, since every Java platform supports UTF-8.
			throw new IllegalStateException(e.getMessage());
		}
	}
}
