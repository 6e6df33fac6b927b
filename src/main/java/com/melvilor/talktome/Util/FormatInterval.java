/*
 * Helpers that turn timestamps and durations into short display strings. FormatDate_Interval
 * compares a millisecond timestamp with Util.CurrentDateTime(), builds a relative phrase from
 * localized resource words loaded once when the class is first used, and falls back to an
 * MM/dd/yyyy date after three days. The FormatDate_* helpers that take seconds split a count into
 * whole minutes and leftover seconds.
 */
package com.melvilor.talktome.Util;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.R;
import com.bellara.Util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatInterval {

	private static String sAbout = Const.ResourceString(R.string.WORD_ABOUT);
	private static String sSeconds = Const.ResourceString(R.string.WORD_SECONDS);
	private static String sMinute = Const.ResourceString(R.string.WORD_MINUTE);
	private static String sMinutes = Const.ResourceString(R.string.WORD_MINUTES);
	private static String sHour = Const.ResourceString(R.string.WORD_HOUR);
	private static String sHours = Const.ResourceString(R.string.WORD_HOURS);
	private static String sYesterday = Const.ResourceString(R.string.WORD_YESTERDAY);
	private static String sDays = Const.ResourceString(R.string.WORD_DAYS);

	public static String FormatDateMMDDYY(long dtField) {
		// A new SimpleDateFormat is built on each call, in the default locale and time zone.
		SimpleDateFormat oSdf = new SimpleDateFormat("MM/dd/yyyy");
		Date dtTaken = new Date(dtField);
		return oSdf.format(dtTaken);
	}

	/**
	 * Takes a past timestamp in epoch milliseconds; the joining words " ago", " a " and " an " are
	 * fixed English text.
	 */
	public static String FormatDate_Interval(long dtField) {

		// Get time difference in seconds
		final long lDiffSeconds = Math.max(
				(int) ((Util.CurrentDateTime() - dtField) / 1000), 2);

		// Each unit is an integer division of the previous one, so values truncate. For example,
		// 3700 s gives 61 minutes and 1 hour.
		final long lMinutes = lDiffSeconds / 60;
		final long lHours = lMinutes / 60;
		final long lDays = lHours / 24;

		// Cases are tested in order. Under 10 s gives the exact seconds, 10–29 s gives "about 30
		// seconds", and 30–119 s gives "about a minute". Under one hour gives N minutes, exactly
		// one hour gives "about an hour", then "about N hours", one day gives yesterday, two or
		// three days give "N days", and later dates use FormatDateMMDDYY.
		return lDiffSeconds < 10L ? sAbout + " " + lDiffSeconds + " "
				+ sSeconds + " ago" : lDiffSeconds < 30L ? sAbout + " 30 "
				+ sSeconds + " ago" : lMinutes <= 1L ? sAbout + " a "
				+ sMinute + " ago" : lMinutes < 60L ? lMinutes + " " + sMinutes
				+ " ago" : lHours == 1L ? sAbout + " an " + sHour + " ago"
				: lHours < 24L ? sAbout + " " + lHours + " " + sHours
						+ " ago" : lDays == 1L ? sYesterday : lDays <= 3L ? lDays
						+ " " + sDays + " ago" : FormatDateMMDDYY(dtField);
	}

	/**
	 * Example: 125 gives "2 Minutes, 5 seconds". 60 gives "1 Minute, 0 seconds", because the
	 * seconds part is always printed.
	 */
	public static String FormatDate_Seconds(int iSeconds) {
		int iMinutes = iSeconds / 60;
		int iRemainder = iSeconds - (iMinutes * 60);
		String sFinal = "";

		if (iMinutes == 1)
			sFinal = "1 Minute, ";
		else if (iMinutes > 1)
			sFinal = iMinutes + " Minutes, ";

		return iRemainder == 1 ? sFinal + "1 second" : sFinal + iRemainder
				+ " seconds";
	}

	/**
	 * Seconds are not zero-padded, and minutes are omitted when zero. Example: 125 gives "2m5s"
	 * and 5 gives "5s".
	 */
	public static String FormatDate_MMSS(int iSeconds) {
		int iMinutes = iSeconds / 60;
		int iRemainder = iSeconds - (iMinutes * 60);
		String sFinal = "";
		if (iMinutes != 0)
			sFinal = iMinutes + "m";
		return sFinal + iRemainder + "s";
	}

	public static String FormatDate_MMSS_S(float fSeconds) {
		// The tenths digit is truncated, not rounded. Example: 75.36 gives 753 % 10 = 3, so the
		// result is "1m15.3s".
		int iTenth = (int) (fSeconds * 10) % 10;
		int iSeconds = (int) fSeconds;

		int iMinutes = iSeconds / 60;
		iSeconds -= (iMinutes * 60);

		String sFinal = "";
		if (iMinutes != 0)
			sFinal = iMinutes + "m";
		return sFinal + iSeconds + "." + iTenth + "s";
	}
}
