package com.ixdaria.obs;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * String helpers shared by the whole tree.
 */
public class StringUtil
{
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** Key of the reversible password cipher (encrypt/decrypt). */
	private static final byte[] CIPHER_KEY = sha256("com.ixdaria.obs.StringUtil.cipher");

	/**
	 * Splits s at every occurrence of the literal delimiter. Empty tokens are kept, so "a,,b" gives
	 * {"a", "", "b"}. A null string gives null.
	 */
	public static String[] split(String s, String delim)
	{
		if (s == null)
			return null;
		if (delim == null || delim.length() == 0)
			return new String[] { s };

		ArrayList list = new ArrayList();
		int start = 0;
		int i;
		while ((i = s.indexOf(delim, start)) >= 0)
		{
			list.add(s.substring(start, i));
			start = i + delim.length();
		}
		list.add(s.substring(start));
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Replaces every occurrence of the literal text from by to (no regular expression).
	 */
	public static String StringReplace(String s, String from, String to)
	{
		if (s == null || from == null || from.length() == 0)
			return s;
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int i;
		while ((i = s.indexOf(from, start)) >= 0)
		{
			sb.append(s, start, i).append(to == null ? "" : to);
			start = i + from.length();
		}
		return sb.append(s.substring(start)).toString();
	}

	/**
	 * Escapes the five XML special characters. Null gives "".
	 */
	public static String escapeXml(String s)
	{
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes a string for use inside a JavaScript string literal (either quote). Null gives "".
	 */
	public static String escapeJavaScript(String s)
	{
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '/': sb.append("\\/"); break;
				default:
					if (c < 0x20)
						sb.append(c < 0x10 ? "\\u000" : "\\u00").append(Integer.toHexString(c));
					else
						sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Gives the HTML text of one character: markup characters become entities, a line break "<br>".
	 */
	public static String toHtml(char c)
	{
		switch (c)
		{
			case '&': return "&amp;";
			case '<': return "&lt;";
			case '>': return "&gt;";
			case '"': return "&quot;";
			case '\'': return "&#39;";
			case '\n': return "<br>";
			case '\r': return "";
			default: return String.valueOf(c);
		}
	}

	/**
	 * One-way hash of a password: SHA-256 of its UTF-8 bytes in ByteEncoder text form. The same
	 * password always gives the same hash.
	 */
	public static String hashPassword(String password)
	{
		return ByteEncoder.encode(sha256(password == null ? "" : password));
	}

	/**
	 * Reversible encryption of a stored password: the UTF-8 bytes XORed with a key stream derived
	 * from CIPHER_KEY, written as lower-case hex. decrypt gives the input back.
	 */
	public static String encrypt(String s)
	{
		if (s == null)
			return null;
		byte[] data = cipher(utf8(s));
		StringBuffer sb = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++)
			sb.append(HEX[(data[i] >> 4) & 0xf]).append(HEX[data[i] & 0xf]);
		return sb.toString();
	}

	/**
	 * Reverses encrypt. A string of odd length throws StringIndexOutOfBoundsException.
	 */
	public static String decrypt(String s)
	{
		if (s == null)
			return null;
		byte[] data = new byte[(s.length() + 1) / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) ((Character.digit(s.charAt(2 * i), 16) << 4) | Character.digit(s.charAt(2 * i + 1), 16));
		try
		{
			return new String(cipher(data), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}

	private static byte[] cipher(byte[] data)
	{
		byte[] out = new byte[data.length];
		byte[] block = null;
		for (int i = 0; i < data.length; i++)
		{
			if (i % 32 == 0)
			{
				byte[] seed = new byte[CIPHER_KEY.length + 4];
				System.arraycopy(CIPHER_KEY, 0, seed, 0, CIPHER_KEY.length);
				int n = i / 32;
				seed[CIPHER_KEY.length] = (byte) (n >> 24);
				seed[CIPHER_KEY.length + 1] = (byte) (n >> 16);
				seed[CIPHER_KEY.length + 2] = (byte) (n >> 8);
				seed[CIPHER_KEY.length + 3] = (byte) n;
				block = sha256(seed);
			}
			out[i] = (byte) (data[i] ^ block[i % 32]);
		}
		return out;
	}

	private static byte[] sha256(String s)
	{
		return sha256(utf8(s));
	}

	private static byte[] sha256(byte[] b)
	{
		try
		{
			return MessageDigest.getInstance("SHA-256").digest(b);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}

	private static byte[] utf8(String s)
	{
		try
		{
			return s.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}
}
