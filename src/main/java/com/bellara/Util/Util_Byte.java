package com.bellara.Util;

import java.nio.charset.StandardCharsets;

/**
 * Strings travel as UTF-8 both ways.
 */
public class Util_Byte
{
	public static byte[] StringToByteArray(String sText)
	{
		return sText.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Null gives "": an empty item is read back as null bytes.
	 */
	public static String ByteArrayToString(byte[] baData)
	{
		return (baData == null) ? "" : new String(baData, StandardCharsets.UTF_8);
	}

	public static String ByteArrayToString(byte[] baData, int iOffset, int iLen)
	{
		return new String(baData, iOffset, iLen, StandardCharsets.UTF_8);
	}
}
