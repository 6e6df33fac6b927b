package com.melvilor.talktome.Menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bellara.Util.Global;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Enum.Enum_PaidFor;
import com.melvilor.talktome.InApp.PurchaseTest;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Web.ThreadUtil_DeviceAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The server operator makes a registered device free (GET /free); started from its launcher, the
 * app turns PROMOTION, says so once, hides ads and the Purchase section, and is not refused after
 * the trial (1 s, over while the splash waits 1.5 s).
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest
{
	@Test
	public void MadeFreeSetsPromotionAndToastsOnce() throws Exception
	{
		AppHarness.StartServer(1000);
		assertTrue(ThreadUtil_DeviceAdd.Run(Application_TalkToMe.oUtilSize, false).WaitForDone(30));
		assertEquals(200, ((HttpURLConnection) new URL("http://localhost:" + AppHarness.oServer.Port() + "/free?device=" + Global.sDeviceID).openConnection()).getResponseCode());
		ActivityController<TabActivity_TalkToMe> oTabs = AppHarness.StartAsAnn();
		AppHarness.IdleUntil("promotion", 20, () -> Config.PaidFor_Get() == Enum_PaidFor.PROMOTION);
		oTabs.pause().resume();
		assertEquals(oTabs.get().getString(R.string.TAB_ACTIVITY_TALKTOME_MAKE_FREE), AppHarness.LatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(View.GONE, AppHarness.Tab(oTabs.get(), TabActivity_TalkToMe.TAB_CONTACTS).findViewById(R.id.AdView_LL).getVisibility());
		assertEquals(View.GONE, AppHarness.Tab(oTabs.get(), TabActivity_TalkToMe.TAB_OPTIONS).findViewById(R.id.Options_LinearLayout_Purchase).getVisibility());
		assertEquals("-80", PurchaseTest.SendRefusal());	// not -96: only bob is unknown
	}
}
