package com.ixdaria.obs;

import java.util.Base64;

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
		return data == null ? "" : Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Null gives null.
	 */
	public static byte[] decode(String s)
	{
		return s == null ? null : Base64.getDecoder().decode(s);
	}
}
