package com.melvilor.talktome;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabHost;

import com.melvilor.talktome.Audio.Activity_RecordMsg;
import com.melvilor.talktome.Contact.ContactEmailList;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.InApp.Activity_InAppPurchase;
import com.melvilor.talktome.Menus.Activity_AddContact;
import com.melvilor.talktome.Menus.Activity_AddGroup;
import com.melvilor.talktome.Menus.Activity_ConnectCodeSet;
import com.melvilor.talktome.Menus.Activity_Expired;
import com.melvilor.talktome.Menus.Activity_JoinOrCreateGroup;
import com.melvilor.talktome.Menus.Activity_LookupDeviceContact;
import com.melvilor.talktome.Menus.Activity_MessagesList;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.Ringtone.Activity_ChooseRingtone;
import com.melvilor.talktome.Ringtone.RingTone;
import com.melvilor.talktome.TTM.Activity_TTM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/**
 * Every screen opens with its resources: the app's activity base classes catch a failing OnCreate
 * and log "CRASHED", so no such log may appear. Activity_FatalError is not opened: its OnCreate
 * ends the process (System.exit).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	@Before
	public void StartServer() throws Exception
	{
		AppHarness.StartServer();
	}

	@After
	public void NothingCrashed()
	{
		for (ShadowLog.LogItem oItem : ShadowLog.getLogs())
		{
			assertFalse(oItem.msg, oItem.msg.contains("CRASHED"));
		}
	}

	@Test
	public void SplashRegistersDeviceAndOpensConnectCodeSet()
	{
		Robolectric.buildActivity(Activity_TalkToMeSplash.class).setup();
		AppHarness.StartedActivity(Activity_ConnectCodeSet.class, 30);
		AppHarness.IdleUntil("device key", 30, () -> !Config.DeviceKey_Get().equals(""));
	}

	@Test
	public void TabsAndEveryOtherScreenOpen()
	{
		TabActivity_TalkToMe oTabs = Robolectric.buildActivity(TabActivity_TalkToMe.class).setup().get();
		TabHost oTabHost = (TabHost) oTabs.findViewById(android.R.id.tabhost);
		for (int i = 0; i < 4; i++)
		{
			oTabHost.getTabWidget().getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(oTabHost.getCurrentTabTag(), oTabs.TabExists(i));
		}

		RowContact oRow = new RowContact("ann@example.com", "", "Ann", "Me", "", "", 0, 0, 0, 0, false, false, false, "", false, false);
		ContactList.Insert(oRow);
		Activity_AddContact.Run(oTabs, true, null);
		AppHarness.StartedActivity(Activity_AddContact.class, 10);
		ContactEmailList oEmails = new ContactEmailList();
		oEmails.AddContact("Bob", "bob@example.com");
		Activity_LookupDeviceContact.Run(oTabs, oEmails, null);
		AppHarness.StartedActivity(Activity_LookupDeviceContact.class, 10);
		Activity_JoinOrCreateGroup.Run(oTabs);
		AppHarness.StartedActivity(Activity_JoinOrCreateGroup.class, 10);
		Activity_AddGroup.Run(oTabs, true, null);
		AppHarness.StartedActivity(Activity_AddGroup.class, 10);
		Activity_MessagesList.Run(oTabs, oRow);
		AppHarness.StartedActivity(Activity_MessagesList.class, 10);
		Activity_RecordMsg.Run(oTabs, oRow, false);
		AppHarness.StartedActivity(Activity_RecordMsg.class, 10);
		Activity_TTM.Run(oTabs, oRow, 0);
		AppHarness.StartedActivity(Activity_TTM.class, 10);
		ArrayList<RingTone> oaRingTone = new ArrayList<RingTone>();
		oaRingTone.add(new RingTone(1, "Bell", "content://media/internal/audio/media/1"));
		Activity_ChooseRingtone.Run(oTabs, null, oaRingTone, 1);
		AppHarness.StartedActivity(Activity_ChooseRingtone.class, 10);
		Activity_Expired.Run(oTabs);
		AppHarness.StartedActivity(Activity_Expired.class, 10);
		Activity_InAppPurchase.Run(oTabs);
		AppHarness.StartedActivity(Activity_InAppPurchase.class, 10);
	}
}
