package com.melvilor.talktome.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melvilor.talktome.Activity_TalkToMeSplash;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.Audio.ThreadUtil_WaitForMessages;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.Web.Dialog_Cmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A push for a new message: it starts the app, or brings its hidden tabs forward; with Start
 * program off it renews the poller instead; with notifications off it unregisters at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceivedTest
{
	/** The host delivers a push to the receiver, which hands it to the service. */
	private static void Push()
	{
		Application oApp = RuntimeEnvironment.getApplication();
		oApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(GCM.EXTRA_MESSAGE, "new"));
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildIntentService(GcmIntentService.class, shadowOf(oApp).getNextStartedService()).create().handleIntent();
	}

	@Test
	public void PushStartsBringsForwardPollsOrUnregisters() throws Exception
	{
		Application oApp = RuntimeEnvironment.getApplication();
		AppHarness.StartServer();
		Dialog_Cmd.ConnectCodeSet(Robolectric.buildActivity(Activity.class).setup().get(), "ann", "ann-pw", "", "Ann", "Ann", false, false);
		AppHarness.IdleUntil("own code", 30, () -> ContactList.FindContactByMe() != null);
		// Not running: the push starts the app from its launcher
		long dtPush = System.currentTimeMillis() / 1000;
		// Read first: the getter's lazy load, run while the update thread stores the time, keeps the old value
		assertEquals(0, Config.GCMUpdateDt_Get());
		Push();
		assertTrue(Config.GCMReceivedDtSeconds_Get() >= dtPush);
		ActivityController<Activity_TalkToMeSplash> oSplash = AppHarness.StartedController(Activity_TalkToMeSplash.class, 5);
		ActivityController<TabActivity_TalkToMe> oTabs = AppHarness.StartedController(TabActivity_TalkToMe.class, 30);
		oSplash.pause().stop().destroy();
		AppHarness.IdleUntil("registered", 30, () -> Config.GCMUpdateDt_Get() > 0);

		// Hidden tabs are brought forward
		oTabs.pause().stop();
		shadowOf(oApp).clearNextStartedActivities();
		Push();
		Intent oFront = shadowOf(oApp).getNextStartedActivity();
		assertEquals(TabActivity_TalkToMe.class.getName(), oFront.getComponent().getClassName());
		assertTrue((oFront.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

		// Start program off: no screen, the poller starts anew
		Config.NotifyStartProgram_Set(false);
		ThreadUtil_WaitForMessages oPoller = ThreadUtil_WaitForMessages.Run(false);
		Push();
		assertNotSame(oPoller, ThreadUtil_WaitForMessages.Run(false));
		assertNull(shadowOf(oApp).getNextStartedActivity());

		// Notifications off: the id is cleared at the server, and nothing else
		Config.GcmGlobalNotifications_Set(false);
		oPoller = ThreadUtil_WaitForMessages.Run(false);
		long dtOff = System.currentTimeMillis();
		Push();
		assertEquals("", Config.GCMRegistrationID_Get());
		AppHarness.IdleUntil("the server told", 30, () -> Config.GCMUpdateDt_Get() >= dtOff);
		assertSame(oPoller, ThreadUtil_WaitForMessages.Run(false));
	}
}
