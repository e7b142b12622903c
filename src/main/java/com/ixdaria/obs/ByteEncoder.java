package com.ixdaria.obs;

import org.bouncycastle.util.encoders.Base64;

/**
 * Reversible text form (Base64) of binary data.
 */
public class ByteEncoder
{
	/**
	 * Null data gives "".
	 */
	public static String encode(byte[] data)
	{
		// Null and an empty array both give "", so decode cannot tell them apart.
		return data == null ? "" : Base64.toBase64String(data);
	}

	/**
	 * Null gives null.
	 */
	public static byte[] decode(String s)
	{
		return s == null ? null : Base64.decode(s);
	}
}
