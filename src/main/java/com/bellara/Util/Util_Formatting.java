package com.bellara.Util;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util_Formatting
{
	/**
	 * Groups digits by the current locale, e.g. 12,345.
	 */
	public static String FormatInt(int iValue)
	{
		return NumberFormat.getIntegerInstance().format(iValue);
	}

	/**
	 * Epoch milliseconds as local time, e.g. 03/07/14 01:05:09 PM.
	 */
	public static String FormatDateMMDDYY_HHMMSSAA(long lEpochMs)
	{
		return new SimpleDateFormat("MM/dd/yy hh:mm:ss aa", Locale.US).format(new Date(lEpochMs));
	}
}
