// Stand-in for Google Play services (Analytics) com.google.android.gms.analytics.GoogleAnalytics:
// activity start/stop reports go nowhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics
{
	private static final GoogleAnalytics oInstance = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context oContext)
	{
		return oInstance;
	}

	public void reportActivityStart(Activity oActivity)
	{
	}

	public void reportActivityStop(Activity oActivity)
	{
	}
}
