package com.bellara.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.bellara.DB.SQLAccess;
import com.bellara.DB.Table_Config;

import java.io.File;

/**
 * Process-wide state, set once by Init when the application starts.
 */
public class Global
{
	public static SQLAccess oSqlAccess;
	public static Table_Config oTableConfig;
	public static String sVersion;
	public static String sDeviceID;
	/**
	 * Ends with a separator, so a file name can be appended directly.
	 */
	public static String sExternalFilesDir;

	/**
	 * sAppTag is the app's short name, used as the log tag; sDBName names the database file. Must
	 * not use the app's Const, which is set up after this.
	 */
	public static void Init(Context oContext, String sAppTag, String sDBName)
	{
		Util_Log.sTag = sAppTag;
		oSqlAccess = new SQLAccess(oContext, sDBName);
		oTableConfig = new Table_Config(oSqlAccess);
		try
		{
			sVersion = oContext.getPackageManager().getPackageInfo(oContext.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			sVersion = "";
		}
		sDeviceID = Settings.Secure.getString(oContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		sExternalFilesDir = oContext.getExternalFilesDir(null).getAbsolutePath() + File.separator;
	}
}
