package com.melvilor.talktome.Menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Enum.Enum_PaidFor;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Web.ThreadUtil_DeviceAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A registration answer that makes the device free for promotion. The server replacement never
 * gives one (protocol.md has no rule for it), so the test puts bMadeFree into the answer the app
 * received before the app handles it.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest
{
	@Test
	public void MadeFreeSetsPromotionAndToastsOnce() throws Exception
	{
		AppHarness.StartServer();
		ThreadUtil_DeviceAdd oDeviceAdd = ThreadUtil_DeviceAdd.Run(Application_TalkToMe.oUtilSize, false);
		assertTrue(oDeviceAdd.WaitForDone(30));
		assertEquals(Enum_PaidFor.FREE, Config.PaidFor_Get());
		oDeviceAdd.GetResponse().bMadeFree = true;
		oDeviceAdd.OnDone(oDeviceAdd.GetCmd(), true);
		assertEquals(Enum_PaidFor.PROMOTION, Config.PaidFor_Get());

		ActivityController<TabActivity_TalkToMe> oTabs = Robolectric.buildActivity(TabActivity_TalkToMe.class).setup();
		assertEquals(oTabs.get().getString(R.string.TAB_ACTIVITY_TALKTOME_MAKE_FREE), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		oTabs.pause().resume();
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
