// Stand-in for Google Play services com.google.android.gms.common.GooglePlayServicesUtil: the
// services are always available, so no error dialog is ever asked for.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil
{
	public static int isGooglePlayServicesAvailable(Context oContext)
	{
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int iErrorCode)
	{
		return false;
	}

	public static Dialog getErrorDialog(int iErrorCode, Activity oActivity, int iRequestCode)
	{
		return null;
	}
}
