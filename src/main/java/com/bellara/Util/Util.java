package com.bellara.Util;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

public class Util
{
	private static final AtomicInteger	iLastID		= new AtomicInteger(0);
	private static final SecureRandom	oRandom		= new SecureRandom();
	private static final String			sRandomChars	= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	/**
	 * Milliseconds since the epoch.
	 */
	public static long CurrentDateTime()
	{
		return System.currentTimeMillis();
	}

	/**
	 * An interrupt only ends the sleep early; nothing is thrown.
	 */
	public static void Sleep(int iMs)
	{
		try
		{
			Thread.sleep(iMs);
		}
		catch (InterruptedException e)
		{
			// Ignore
		}
	}

	/**
	 * A new number on every call, from any thread.
	 */
	public static int UniqueID()
	{
		return iLastID.incrementAndGet();
	}

	public static String RandomString(int iLen)
	{
		StringBuilder oSb = new StringBuilder(iLen);

		for (int iIdx = 0; iIdx < iLen; iIdx++)
			oSb.append(sRandomChars.charAt(oRandom.nextInt(sRandomChars.length())));
		return oSb.toString();
	}
}
