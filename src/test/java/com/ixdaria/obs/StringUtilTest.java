package com.ixdaria.obs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.Test;

public class StringUtilTest
{
	@Test
	public void decryptGivesBackWhatEncryptWrote()
	{
		String password = "s3cret-Pässwörd with a long tail to pass one key block of 32 bytes";
		String stored = StringUtil.encrypt(password);
		assertFalse(password.equals(stored));
		assertEquals(password, StringUtil.decrypt(stored));
		assertEquals("", StringUtil.decrypt(StringUtil.encrypt("")));
	}

	@Test(expected = StringIndexOutOfBoundsException.class)
	public void decryptOfATruncatedValueThrowsWhatHostCatches()
	{
		String stored = StringUtil.encrypt("secret");
		StringUtil.decrypt(stored.substring(1));
	}

	@Test
	public void hashPasswordIsStableAndOneWay()
	{
		String hash = StringUtil.hashPassword("admin");
		assertEquals(hash, StringUtil.hashPassword("admin"));
		assertFalse(hash.equals(StringUtil.hashPassword("admin1")));
		assertFalse(hash.contains("admin"));
	}

	@Test
	public void splitKeepsEmptyTokensAndTakesTheDelimiterLiterally()
	{
		// NativeFileUtil counts a UNC share root "\\\\server\\share" as at most 4 tokens
		assertEquals(4, StringUtil.split("\\\\server\\share", "\\").length);
		assertEquals(3, StringUtil.split("1.2.", ".").length);
		assertEquals("b", StringUtil.split("a--b", "--")[1]);
	}

	@Test
	public void parseDateOfABadDateGivesNull()
	{
		assertNull(LogPrefix.parseDate("2017-13-45", "yyyy-MM-dd"));
		assertNull(LogPrefix.parseDate("not a date", "yyyyMMdd", Locale.US));
		assertEquals("2017-03-31", LogPrefix.format(LogPrefix.parseDate("20170331", "yyyyMMdd", Locale.US), "yyyy-MM-dd"));
	}
}
