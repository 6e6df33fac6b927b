// Stand-in for Google Play services (Mobile Ads) com.google.android.gms.ads.AdView: shows a plain
// grey strip with the word "Ad" where the app places an ad, and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Context oContext)
	{
		super(oContext);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdSize(AdSize oAdSize)
	{
		setHeight((int)(oAdSize.iHeightDp * getResources().getDisplayMetrics().density));
	}

	public void setAdUnitId(String sAdUnitId)
	{
	}

	public void loadAd(AdRequest oAdRequest)
	{
	}
}
