/*
 * Unchecked exceptions for setting errors. Each nested subclass only marks its kind, so callers
 * can catch SettingRuntimeException to handle all of them.
 */
package com.ixdaria.afc.cxp;

/**
 * Unchecked setting errors: a missing element, or a key, value or attribute of the wrong kind.
 */
public class SettingRuntimeException extends RuntimeException
{
	public SettingRuntimeException(String s)
	{
		super(s);
	}

	public static class ElementNotFoundExpt extends SettingRuntimeException
	{
		public ElementNotFoundExpt(String where, String owner, String name)
		{
			// The message joins the three parts: where "load", owner "backup" and name "set" give
			// "load Element 'set' not found in 'backup'".
			super(where + " Element '" + name + "' not found in '" + owner + "'");
		}
	}

	public static class InvalidKeyExpt extends SettingRuntimeException
	{
		public InvalidKeyExpt(String s)
		{
			super(s);
		}
	}

	public static class InvalidValueExpt extends SettingRuntimeException
	{
		public InvalidValueExpt(String s)
		{
			super(s);
		}
	}

	public static class InvalidAttributeExpt extends SettingRuntimeException
	{
		public InvalidAttributeExpt(String s)
		{
			super(s);
		}
	}
}
