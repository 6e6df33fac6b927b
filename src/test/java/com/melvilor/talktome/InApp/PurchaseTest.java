package com.melvilor.talktome.InApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Enum.Enum_PaidFor;
import com.melvilor.talktome.Menus.Activity_Expired;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Web.Cmd_AddNewMsg;
import com.melvilor.talktome.Web.ThreadUtil_CmdRun;
import com.melvilor.talktome.Web.ThreadUtil_DeviceAdd;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Buying the full version, on a server whose free trial is already over: the billing stand-in
 * answers unpaid, until the test lets the store pay.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest
{
	static TextView InAppMsg()
	{
		return (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.InApp_TextView_Msg);
	}

	/** The server's answer when this device (no own code) starts a message: -96 while it counts as unpaid and expired. */
	public static String SendRefusal()
	{
		Cmd_AddNewMsg oCmd = new Cmd_AddNewMsg("bob", "", 8000, "Ann", "");
		oCmd.RunIP(ThreadUtil_CmdRun.PerformXferSocket());
		return oCmd.oResponse.sError;
	}

	@Test
	public void UnpaidStaysFreeThenPaidUnlocksAndTellsServer() throws Exception
	{
		AppHarness.StartServer(0);
		assertTrue(ThreadUtil_DeviceAdd.Run(Application_TalkToMe.oUtilSize, false).WaitForDone(30));
		ActivityController<TabActivity_TalkToMe> oTabsRun = Robolectric.buildActivity(TabActivity_TalkToMe.class).setup();
		Activity_Expired oExpired = AppHarness.StartedActivity(Activity_Expired.class, 10);

		// Options -> Purchase: the store answers unpaid (3), the error shows in red, the app stays FREE
		View oOptions = AppHarness.Tab(oTabsRun.get(), TabActivity_TalkToMe.TAB_OPTIONS);
		assertEquals(View.VISIBLE, oOptions.findViewById(R.id.Options_LinearLayout_Purchase).getVisibility());
		oOptions.findViewById(R.id.Options_Button_Purchase).performClick();
		Activity_InAppPurchase oInApp = AppHarness.StartedActivity(Activity_InAppPurchase.class, 10);
		assertEquals(oInApp.getString(R.string.INAPP_PURCHASE_PROBLEM1) + "\n(3).\n" + oInApp.getString(R.string.INAPP_PURCHASE_PROBLEM2), InAppMsg().getText().toString());
		assertEquals(Color.RED, InAppMsg().getCurrentTextColor());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.InApp_Button_OK).performClick();
		assertTrue(oInApp.isFinishing());
		assertEquals(Enum_PaidFor.FREE, Config.PaidFor_Get());
		assertTrue(Config.Expired_Get());
		assertEquals("-96", SendRefusal());

		// The store pays, from the Expired screen's button: PAID, thanks, and the server hears of it
		IabHelper.bTestPaid = true;
		oExpired.findViewById(R.id.Expired_Button_Purchase).performClick();
		assertTrue(oExpired.isFinishing());
		oInApp = AppHarness.StartedActivity(Activity_InAppPurchase.class, 10);
		assertEquals(oInApp.getString(R.string.INAPP_PURCHASE_PAID), InAppMsg().getText().toString());
		assertEquals(Enum_PaidFor.PAID, Config.PaidFor_Get());
		assertFalse(Config.Expired_Get());
		AppHarness.IdleUntil("server knows the device is paid", 20, () -> !"-96".equals(SendRefusal()));

		// The tabs, opened again, have no Purchase section and no ad
		oTabsRun.pause().stop().destroy();
		TabActivity_TalkToMe oTabs = Robolectric.buildActivity(TabActivity_TalkToMe.class).setup().get();
		assertEquals(View.GONE, AppHarness.Tab(oTabs, TabActivity_TalkToMe.TAB_CONTACTS).findViewById(R.id.AdView_LL).getVisibility());
		assertEquals(View.GONE, AppHarness.Tab(oTabs, TabActivity_TalkToMe.TAB_OPTIONS).findViewById(R.id.Options_LinearLayout_Purchase).getVisibility());
	}

	/**
	 * Paid, then the app's data is wiped: the app is FREE again and tells the server, whose answer
	 * makes it PAID again. Runs after the test above (name order), which starts with an empty store.
	 */
	@Test
	public void WipedAppTurnsPaidAgainFromServer() throws Exception
	{
		AppHarness.StartServer(0);
		IabHelper.bTestPaid = true;
		Robolectric.buildActivity(Activity_InAppPurchase.class).setup();
		AppHarness.IdleUntil("server knows the device is paid", 20, () -> !"-96".equals(SendRefusal()));
		Config.PaidFor_Set(Enum_PaidFor.FREE);
		AppHarness.IdleUntil("paid again", 20, () -> Config.PaidFor_Get() == Enum_PaidFor.PAID);
	}
}
