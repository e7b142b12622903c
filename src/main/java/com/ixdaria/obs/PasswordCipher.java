package com.ixdaria.obs;

/**
 * Passwords shown in the configuration form.
 */
public class PasswordCipher
{
	/**
	 * Gives the text the form shows in place of a stored password: one '*' per character, so the
	 * password itself never reaches the page. PasswordUtil.restorePassword turns it back. Null
	 * gives "".
	 */
	public static String decrypt(String password)
	{
		if (password == null)
			return "";
		// "abc" gives "***", so only the length of the password shows.
		char[] c = new char[password.length()];
		java.util.Arrays.fill(c, '*');
		return new String(c);
	}
}
