package com.melvilor.talktome.Menus;

import static org.junit.Assert.assertFalse;

import com.melvilor.talktome.Activity_TalkToMeSplash;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Web.ThreadUtil_DeviceAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A free trial that ran out since the last start: the splash's TTM_DeviceAdd answers expired,
 * and the tabs show the expired screen when they resume.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpiredTest
{
	@Test
	public void ExpiredTrialShowsExpiredScreen() throws Exception
	{
		AppHarness.StartServer(1000);
		// An earlier start registered the device and took a code.
		ThreadUtil_DeviceAdd oDeviceAdd = ThreadUtil_DeviceAdd.Run(Application_TalkToMe.oUtilSize, false);
		AppHarness.IdleUntil("registration", 20, oDeviceAdd::Done);
		assertFalse(Config.Expired_Get());
		Config.ConnectCode_Set("ann@example.com");
		Config.ConnectCodeKey_Set("k1");
		Thread.sleep(1000);

		Robolectric.buildActivity(Activity_TalkToMeSplash.class).setup();
		// Set before the tabs exist, so by DeviceAdd, not by their message poll.
		AppHarness.IdleUntil("expired answer", 20, Config::Expired_Get);
		AppHarness.StartedActivity(TabActivity_TalkToMe.class, 20);
		AppHarness.StartedActivity(Activity_Expired.class, 10);
	}
}
