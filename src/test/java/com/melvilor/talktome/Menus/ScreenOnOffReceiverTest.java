/*
 * Checks how the tabs react to the screen turning off and on. A local server stands in, Ann's own
 * connect code is set, and the splash is followed until the tabs open. Screen broadcasts then go
 * through the application. The poller is compared by identity: while the screen is off, Run(false)
 * hands back the same instance, and after it comes on a new one is returned.
 */
package com.melvilor.talktome.Menus;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.melvilor.talktome.Activity_TalkToMeSplash;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.Audio.ThreadUtil_WaitForMessages;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.Web.Dialog_Cmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tabs listen for the screen: off marks the device dark, on lifts it and renews the poller.
 * (That the dark ends the hands-free mode and ignores a shake is tested with that mode.)
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenOnOffReceiverTest
{
	@Test
	public void ScreenOffDarkensAndScreenOnRenewsPolling() throws Exception
	{
		Application oApp = RuntimeEnvironment.getApplication();
		AppHarness.StartServer();
		// The own code is set first, so the splash can go on to the tabs rather than the first-run
		// screen.
		Dialog_Cmd.ConnectCodeSet(Robolectric.buildActivity(Activity.class).setup().get(), "ann", "ann-pw", "", "Ann", "Ann", false, false);
		// The code is set in the background, so the test waits until Ann's own contact row exists.
		AppHarness.IdleUntil("own code", 30, () -> ContactList.FindContactByMe() != null);
		Robolectric.buildActivity(Activity_TalkToMeSplash.class).setup();
		AppHarness.StartedActivity(TabActivity_TalkToMe.class, 30);
		ThreadUtil_WaitForMessages oPoller = ThreadUtil_WaitForMessages.Run(false);

		oApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AppHarness.IdleUntil("dark", 5, ScreenOnOffReceiver::DeviceBlack);
		// While dark, the running poller is not renewed.
		assertSame(oPoller, ThreadUtil_WaitForMessages.Run(false));

		oApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		AppHarness.IdleUntil("lit", 5, () -> !ScreenOnOffReceiver.DeviceBlack());
		// Screen-on renewed the poller, so a different instance now comes back.
		assertNotSame(oPoller, ThreadUtil_WaitForMessages.Run(false));
	}
}
