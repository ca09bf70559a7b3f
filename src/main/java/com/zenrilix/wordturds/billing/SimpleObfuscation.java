/*
 * Maps strings to and from a reversed hexadecimal form; encrypt and decrypt only delegate to toHex
 * and fromHex.
 */
package com.zenrilix.wordturds.billing;

public class SimpleObfuscation
{
	/**
	 * Uses only the low eight bits of the char: 'A' (0x41) appends 4 then 1.
	 */
	private static void appendHexChar(StringBuffer inBuffer, char inChar)
	{
		String s = "0123456789ABCDEF";
		inBuffer.append(s.charAt((inChar >> 4) & 0x000F));
		inBuffer.append(s.charAt(inChar & 0x000F));
	}

	public static String decrypt(String inString)
	{
		return (SimpleObfuscation.fromHex(inString));
	}

	public static String encrypt(String inString)
	{
		return (SimpleObfuscation.toHex(inString));
	}

	/**
	 * Undoes toHex by reversing before reading digit pairs, so 2414 becomes 4142 and then bytes
	 * 0x41 and 0x42; an odd trailing digit is dropped, and the bytes are decoded with the platform
	 * default charset.
	 */
	public static String fromHex(String inString)
	{
		int len = inString.length() / 2;
		byte[] ba = new byte[len];
		StringBuffer buf = new StringBuffer(inString).reverse();

		for (int i = 0; i < len; i++) {
			ba[i] = Integer.valueOf(buf.substring(i * 2, (i * 2) + 2), 16).byteValue();
		}

		return new String(ba);
	}

	/**
	 * For example, "AB" yields 4142, and reversing the whole buffer gives 2414.
	 */
	public static String toHex(String inString)
	{
		StringBuffer buf = new StringBuffer();
		char[] ca = inString.toCharArray();

		for (char c : ca) {
			SimpleObfuscation.appendHexChar(buf, c);
		}

		buf.reverse();

		return buf.toString();
	}
}
