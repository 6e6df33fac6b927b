// Stand-in for Google Play services (Mobile Ads) com.google.android.gms.ads.AdSize: only the
// smart banner, a full-width strip 50 dp tall.
package com.google.android.gms.ads;

public class AdSize
{
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int iHeightDp;

	private AdSize(int iHeightDp)
	{
		this.iHeightDp = iHeightDp;
	}
}
