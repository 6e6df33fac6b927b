/*
 * Puts a banner ad into a given LinearLayout, or hides that layout when the config turns ads off.
 * SetupAddAllTypes builds the AdView and an optional spacer below it. AddGoogleAddRequest then
 * loads the view with a request that marks the emulator and the listed constants as test devices.
 */
package com.melvilor.talktome.Util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.melvilor.talktome.DB.Config;
import com.bellara.Util.Util_Resource;

// =================================================================================================
public class AdUtil   
{
 
// -------------------------------------------------------------------------------------------------
private static String AD_TABLET_8_9_INCH = "9580D4B60658F75029EFDFF2ED4C8742";
private static String AD_TABLET_10_INCH = "72A9E681DAB7DAE959A7671DE7BF7420";
private static String AD_TABLET_NEW = "575715ADC308356071FA4179F64B1E5E";
private static String AD_PHONE_GALAXY_ID = "CDB6F2D056407BDACF974AFCB1735600";

// -------------------------------------------------------------------------------------------------
private static void AddGoogleAddRequest(AdView oAdView)
  {
    // Registers the emulator and the four constants as test devices before the request is built,
    // then starts loading it into the view.
    AdRequest oAdRequest = new AdRequest.Builder()
      .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
      .addTestDevice(AD_PHONE_GALAXY_ID)
      .addTestDevice(AD_TABLET_10_INCH)
      .addTestDevice(AD_TABLET_8_9_INCH)
      .addTestDevice(AD_TABLET_NEW)
      .build();         
    
    oAdView.loadAd(oAdRequest);
  }
 
// -------------------------------------------------------------------------------------------------
public static void SetupAddAllTypes(Activity oActivity, LinearLayout oAdViewLL, AdSize oAdSize, int iAdResID, int iPadBelow)
  {
    // A null container makes the whole call do nothing.
    if( oAdViewLL != null )
    {
      if(Config.HideAds())
      {
        oAdViewLL.setVisibility(View.GONE);
      }
      else
      {
        oAdViewLL.setVisibility(View.VISIBLE);

	      // Clearing first means repeated calls replace the previous ad and spacer instead of
	      // stacking them.
	      oAdViewLL.removeAllViews();
	      AdView oAdView = new AdView(oActivity);
	      oAdView.setAdSize(oAdSize);
	      // The ad unit ID is read from a string resource, so iAdResID must name a string.
	      oAdView.setAdUnitId(Util_Resource.GetStringFromResource(oActivity, iAdResID));
	      AddGoogleAddRequest(oAdView);
	
	      oAdViewLL.addView(oAdView);
	      // A nonzero iPadBelow adds an empty full-width view that many pixels tall under the ad;
	      // 0 adds none.
	      if(iPadBelow != 0)
	      {
	        View oPad = new View(oActivity);
	        oAdViewLL.addView(oPad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, iPadBelow));
	      }
      }
    }
  }
}
