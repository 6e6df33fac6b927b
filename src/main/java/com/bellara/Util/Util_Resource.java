/*
 * Looks up a string resource by its id through the given context.
 */
package com.bellara.Util;

import android.content.Context;

public class Util_Resource
{
	public static String GetStringFromResource(Context oContext, int iResID)
	{
		return oContext.getResources().getString(iResID);
	}
}
