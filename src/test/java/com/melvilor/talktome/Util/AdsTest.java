package com.melvilor.talktome.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.Menus.Activity_MessagesList;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.R;
import com.melvilor.talktome.TTM.Activity_TTM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A FREE app shows the ad stand-in on every screen with an ad place. (Hidden once not FREE:
 * PurchaseTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	static void AssertAd(View oScreen)
	{
		LinearLayout oAdViewLL = (LinearLayout) oScreen.findViewById(R.id.AdView_LL);
		assertEquals(View.VISIBLE, oAdViewLL.getVisibility());
		assertEquals(1, oAdViewLL.getChildCount());
		assertTrue(oAdViewLL.getChildAt(0) instanceof AdView);
	}

	@Test
	public void FreeAppShowsAdOnTabsMessagesListAndTTM() throws Exception
	{
		AppHarness.StartServer();
		TabActivity_TalkToMe oTabs = Robolectric.buildActivity(TabActivity_TalkToMe.class).setup().get();
		AssertAd(AppHarness.Tab(oTabs, TabActivity_TalkToMe.TAB_CONTACTS));
		AssertAd(AppHarness.Tab(oTabs, TabActivity_TalkToMe.TAB_GROUPS));
		View oAllMsgs = AppHarness.Tab(oTabs, TabActivity_TalkToMe.TAB_MSGS);
		AssertAd(oAllMsgs);

		Activity_MessagesList.Run(oTabs, new RowContact("bob", "", "Bob", "Ann", "", "", 0, 0, 0, 0, false, false, false, "", false, false));
		AssertAd(AppHarness.StartedActivity(Activity_MessagesList.class, 10).getWindow().getDecorView());
		oAllMsgs.findViewById(R.id.MsgList_Button_StartTTM).performClick();
		AssertAd(AppHarness.StartedActivity(Activity_TTM.class, 10).getWindow().getDecorView());
	}
}
