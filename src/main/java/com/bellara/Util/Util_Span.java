package com.bellara.Util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Special strings colour parts of a text: "[c<n>]text[/c]" shows text in colour number n.
 */
public class Util_Span
{
	private static final int[]		iaColors	= { Color.BLACK };
	private static final Pattern	oColorTag	= Pattern.compile("\\[c(\\d)\\](.*?)\\[/c\\]", Pattern.DOTALL);

	/**
	 * Wraps sText in colour number iColor (0 black).
	 */
	public static String CN(int iColor, String sText)
	{
		return "[c" + iColor + "]" + sText + "[/c]";
	}

	/**
	 * Drops the colour tags and colours their text. Text outside tags and unknown colour numbers
	 * stay plain.
	 */
	public static CharSequence FormatSpecialString(String sText)
	{
		SpannableStringBuilder	oResult	= new SpannableStringBuilder();
		Matcher					oMatch	= oColorTag.matcher(sText);
		int						iEnd	= 0;

		while (oMatch.find())
		{
			oResult.append(sText, iEnd, oMatch.start());
			int iStart = oResult.length();
			oResult.append(oMatch.group(2));
			int iColor = Integer.parseInt(oMatch.group(1));
			if (iColor < iaColors.length)
				oResult.setSpan(new ForegroundColorSpan(iaColors[iColor]), iStart, oResult.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			iEnd = oMatch.end();
		}
		oResult.append(sText, iEnd, sText.length());
		return oResult;
	}
}
