package com.ixdaria.obs;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Supported locales and languages, and the message bundle of the shared classes
 * (obs-messages*.properties on the class path).
 */
public class ResourceBase
{
	/** Names of the supported locales; supportedLocales holds the locale of each name. */
	public static final String[] localeNames = { "en", "ko" };

	/**
	 * Parallel to localeNames and nativeCharSets: same length, same order.
	 */
	public static final Locale[] supportedLocales = { Locale.ENGLISH, Locale.KOREAN };

	/** Native character set of each locale in localeNames. */
	private static final String[] nativeCharSets = { "iso-8859-1", "euc-kr" };

	private final Locale locale;

	public ResourceBase()
	{
		this(Locale.getDefault());
	}

	public ResourceBase(Locale locale)
	{
		this.locale = locale;
	}

	/**
	 * Base name of the message bundle that getMessage reads.
	 */
	public static String getResourcePath()
	{
		// ResourceBundle adds the locale suffix itself, e.g. obs-messages_ko.properties.
		return "obs-messages";
	}

	/**
	 * The message of the key in this object's locale; the key itself if the bundle has none.
	 */
	public String getMessage(String sKey)
	{
		try
		{
			return ResourceBundle.getBundle(getResourcePath(), locale).getString(sKey);
		}
		catch (MissingResourceException e)
		{
			// Thrown both for a missing bundle and for a missing key.
			return sKey;
		}
	}

	public static boolean isLocaleSupported(String sLocale)
	{
		return indexOf(localeNames, sLocale) >= 0;
	}

	/**
	 * The locale of a name in localeNames; the first supported locale for any other name.
	 */
	public static Locale getLocale(String sLocale)
	{
		int i = indexOf(localeNames, sLocale);
		// Any other name, null included, falls back to index 0, English.
		return supportedLocales[i < 0 ? 0 : i];
	}

	/**
	 * The native character set of a locale name; "utf-8" for an unsupported one.
	 */
	public static String getNativeCharSet(String sLocale)
	{
		int i = indexOf(localeNames, sLocale);
		return i < 0 ? "utf-8" : nativeCharSets[i];
	}

	public static boolean isNativeCharSetSupported(String sCharSet)
	{
		// Case-insensitive, unlike the locale names: "EUC-KR" matches, while "KO" is not a
		// supported locale.
		for (int i = 0; sCharSet != null && i < nativeCharSets.length; i++)
		{
			if (nativeCharSets[i].equalsIgnoreCase(sCharSet))
				return true;
		}
		return false;
	}

	/**
	 * The languages the pages can be shown in.
	 */
	public static String[] getSupportLanguages()
	{
		// A copy, so callers cannot change localeNames.
		return (String[]) localeNames.clone();
	}

	/**
	 * The message key of a language's name.
	 */
	public static String getLanguagePropertyName(String lang)
	{
		return "GLOBAL.Language." + lang;
	}

	/**
	 * The message key of the name of the language at this index of getSupportLanguages().
	 */
	public static String getLanguagePropertyName(int index)
	{
		// An index outside 0..1 throws ArrayIndexOutOfBoundsException.
		return getLanguagePropertyName(localeNames[index]);
	}

	private static int indexOf(String[] a, String s)
	{
		for (int i = 0; s != null && i < a.length; i++)
		{
			if (a[i].equals(s))
				return i;
		}
		return -1;
	}
}
