package com.melvilor.talktome.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellara.Util.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest
{
	@Test
	public void SettingsShowDefaultsThenReadBackAfterReopen()
	{
		assertEquals("", Config.ConnectCode_Get());
		assertEquals(-1, Config.NotifyDefaultRingtoneID_Get());
		assertTrue(Config.GcmGlobalNotification_Get());

		Config.ConnectCode_Set("first");
		Config.ConnectCode_Set("code1");
		Config.NotifyDefaultRingtoneID_Set(7);
		Config.GcmGlobalNotifications_Set(false);
		Global.Init(RuntimeEnvironment.getApplication(), "TTM", "talk_to_me");

		assertEquals("code1", Config.ConnectCode_Get());
		assertEquals(7, Config.NotifyDefaultRingtoneID_Get());
		assertFalse(Config.GcmGlobalNotification_Get());
		assertEquals("", Config.ConnectCodeKey_Get());
	}
}
