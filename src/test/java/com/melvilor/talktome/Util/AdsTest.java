/*
 * Starts the harness server, then creates and resumes the tabs activity and checks the ad
 * container on the Contacts tab. The container must be visible and hold exactly one child, an
 * AdView.
 */
package com.melvilor.talktome.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A FREE app shows the ad stand-in on the Contacts tab. (Hidden there once not FREE:
 * PurchaseTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	@Test
	public void FreeAppShowsAdOnContactsTab() throws Exception
	{
		AppHarness.StartServer();
		// setup() takes the activity through create, start and resume, so the tabs are built
		// before the container is looked up.
		TabActivity_TalkToMe oTabs = Robolectric.buildActivity(TabActivity_TalkToMe.class).setup().get();
		LinearLayout oAdViewLL = (LinearLayout) AppHarness.Tab(oTabs, TabActivity_TalkToMe.TAB_CONTACTS).findViewById(R.id.AdView_LL);
		assertEquals(View.VISIBLE, oAdViewLL.getVisibility());
		// A count of one rules out a second view added beside the ad.
		assertEquals(1, oAdViewLL.getChildCount());
		assertTrue(oAdViewLL.getChildAt(0) instanceof AdView);
	}
}
