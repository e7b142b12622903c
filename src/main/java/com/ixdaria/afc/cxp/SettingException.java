package com.ixdaria.afc.cxp;

/**
 * Checked exception for setting errors; the no-argument form takes its message from SettingRes.
 */
public class SettingException extends java.lang.Exception {
	static final SettingRes	resources = new SettingRes();
	
	public SettingException()
	{
		super(resources.getMessage(SettingRes.resourcePath));
	}
	
	public SettingException(String vailure)
	{
		super(vailure);
	}
	
	public SettingException(String s, Throwable e) {
		super(s, e);
	}

	/**
	 * A value is missing or not of the type the caller asked for.
	 */
	public static class InvalidValueTypeExpt extends SettingException
	{
		public InvalidValueTypeExpt(String s)
		{
			super(s);
		}
	}
}
