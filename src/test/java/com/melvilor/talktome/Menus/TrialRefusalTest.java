package com.melvilor.talktome.Menus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Audio.Activity_RecordMsg;
import com.melvilor.talktome.Audio.ThreadUtil_WaitForMessages;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.R;
import com.melvilor.talktome.TTM.Activity_TTM;
import com.melvilor.talktome.Web.Dialog_Cmd;
import com.melvilor.talktome.Web.ThreadUtil_DeviceAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The server's free trial runs out while Ann is on Bob's messages list and in TTM: the refused
 * message poll and the refused recording mark the app expired, and the screens' next resume shows
 * Activity_Expired. (DeviceAdd's bExpired on the tabs: ExpiredTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class TrialRefusalTest
{
	@Test
	public void RefusedPollAndRecordingOpenExpiredOnTTMAndList() throws Exception
	{
		AppHarness.StartServer(5000);
		Activity oHost = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog_Cmd.ConnectCodeSet(oHost, "ann", "ann-pw", "", "Ann", "Ann", false, false);
		AppHarness.IdleUntil("own code", 20, () -> !Config.ConnectCodeKey_Get().equals(""));
		assertTrue(ThreadUtil_DeviceAdd.Run(Application_TalkToMe.oUtilSize, false).WaitForDone(30));
		assertFalse(Config.Expired_Get());
		Activity_MessagesList.Run(oHost, new RowContact("bob", "", "Bob", "Ann", "", "", 0, 0, 0, 0, false, false, false, "", false, false));
		ActivityController<Activity_MessagesList> oList = AppHarness.StartedController(Activity_MessagesList.class, 10);
		oList.get().findViewById(R.id.MsgList_Button_StartTTM).performClick();
		oList.pause();
		ActivityController<Activity_TTM> oTTM = AppHarness.StartedController(Activity_TTM.class, 10);

		// The trial is over: the message poll the tabs start is refused, and TTM's next resume shows the Expired screen
		Thread.sleep(5000);
		ThreadUtil_WaitForMessages.Run(false);
		AppHarness.IdleUntil("poll refused", 30, Config::Expired_Get);
		oTTM.pause().resume();
		AppHarness.StartedController(Activity_Expired.class, 10);
		oTTM.pause().stop().destroy();
		oList.resume();

		// A recording on the list is refused and closes; the list's next resume shows the Expired screen
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			@Override
			public int readInShortArray(short[] saBuffer, int iOffset, int iSize, boolean bBlocking)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}
				return iSize;
			}
		});
		oList.get().findViewById(R.id.MsgList_Button_RecordMsg).performClick();
		oList.pause();
		Activity_RecordMsg oRecord = AppHarness.StartedActivity(Activity_RecordMsg.class, 10);
		AppHarness.IdleUntil("recording closed", 20, oRecord::isFinishing);
		oList.resume();
		AppHarness.StartedController(Activity_Expired.class, 10);
	}
}
