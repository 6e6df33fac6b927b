package com.bellara.Util;

import android.util.Log;

public class Util_Log
{
	/**
	 * The log tag. Global.Init may set it to the application's short name.
	 */
	static String	sTag	= "Util_Log";

	public static void Log(String sMsg)
	{
		Log.i(sTag, sMsg);
	}

	public static void LogError(String sMsg)
	{
		Log.e(sTag, sMsg);
	}
}
