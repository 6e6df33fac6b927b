// Stand-in for Google Play services (Mobile Ads) com.google.android.gms.ads.AdRequest: a request
// that carries nothing, since the stand-in AdView loads nothing.
package com.google.android.gms.ads;

public class AdRequest
{
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder
	{
		public Builder addTestDevice(String sDeviceId)
		{
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
