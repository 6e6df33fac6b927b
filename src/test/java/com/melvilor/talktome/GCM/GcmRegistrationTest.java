package com.melvilor.talktome.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melvilor.talktome.Activity_TalkToMeSplash;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tabs register the device for push, store the id and tell the server once the device has
 * its key; a confirmation push stops the next start from registering again.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmRegistrationTest
{
	@Test
	public void TabsRegisterAndConfirmationEndsRegistering() throws Exception
	{
		AppHarness.StartServer();
		Config.ConnectCodeKey_Set("PushKey");
		long dtBefore = System.currentTimeMillis();
		// Read first: the getter's lazy load, run while the update thread stores the time, keeps the old value
		assertTrue(Config.GCMUpdateDt_Get() < dtBefore);
		Robolectric.buildActivity(Activity_TalkToMeSplash.class).setup();
		TabActivity_TalkToMe oTabs = AppHarness.StartedActivity(TabActivity_TalkToMe.class, 20);
		AppHarness.IdleUntil("the server told of the id", 30, () -> Config.GCMUpdateDt_Get() >= dtBefore);
		assertTrue(Config.GCMRegistrationID_Get().startsWith("stub-"));
		assertEquals(Config.Version_Get(), Config.GCMAppVersion_Get());
		assertFalse(Config.GcmNotificationConfirmed_Get());

		// Confirmed, the next start leaves it; registering would store the id anew, unconfirmed
		Robolectric.buildIntentService(GcmIntentService.class).create().get().onHandleIntent(new Intent().putExtra("Confirmation", "true"));
		Robolectric.buildActivity(TabActivity_TalkToMe.class).setup();
		long dtEnd = System.currentTimeMillis() + 2000;
		AppHarness.IdleUntil("two seconds", 5, () -> System.currentTimeMillis() > dtEnd);
		assertTrue(Config.GcmNotificationConfirmed_Get());
		// and tells its waiters it is done
		assertTrue(new GCM(oTabs).bDone.get());

		// An id taken by another version of the app is taken again
		Config.GCMAppVersion_Set("0.1");
		long dtAgain = System.currentTimeMillis();
		Robolectric.buildActivity(TabActivity_TalkToMe.class).setup();
		AppHarness.IdleUntil("the server told again", 30, () -> Config.GCMUpdateDt_Get() >= dtAgain);
		assertEquals(Config.Version_Get(), Config.GCMAppVersion_Get());
		assertFalse(Config.GcmNotificationConfirmed_Get());

		// A registration tells its waiters it is done once it has told the server
		GCM oGcm = new GCM(oTabs);
		AppHarness.IdleUntil("registration done", 30, oGcm.bDone::get);
	}
}
