/*
 * Message resources for this package; SettingException's no-argument constructor looks its text up
 * by resourcePath.
 */
package com.ixdaria.afc.cxp;

import com.ixdaria.obs.ResourceBase;

import java.util.Locale;

class SettingRes extends ResourceBase
{
	public static final String resourcePath = getResourcePath();

	public SettingRes()
	{
		super();
	}

	public SettingRes(Locale locale)
	{
		super(locale);
	}

}
