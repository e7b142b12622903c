package com.ixdaria.obs;

public class PasswordUtil
{
	/**
	 * Gives the stored password when the submitted one is still the placeholder that
	 * PasswordCipher.decrypt showed for it, else the submitted password.
	 */
	public static String restorePassword(String submitted, String stored)
	{
		// A submission of as many '*' as the stored password has characters keeps the stored
		// password.
		if (stored != null && PasswordCipher.decrypt(stored).equals(submitted))
			return stored;
		return submitted;
	}
}
