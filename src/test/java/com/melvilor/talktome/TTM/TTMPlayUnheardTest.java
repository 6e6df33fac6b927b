package com.melvilor.talktome.TTM;

import static com.melvilor.talktome.TTM.TTMApp.Hear;
import static com.melvilor.talktome.TTM.TTMApp.Say;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Audio.OnePlayMsg;
import com.melvilor.talktome.Audio.PlayMsgMgr;
import com.melvilor.talktome.Audio.ThreadUtil_PlayMsg;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: started on all messages, the mode plays the unheard ones oldest first, each after its
 * spoken header, and marks them heard; a message that arrives meanwhile is told and played too.
 */
@RunWith(RobolectricTestRunner.class)
public class TTMPlayUnheardTest
{
	@Test
	public void UnheardPlayInOrderThenHeardAndANewOneToo() throws Exception
	{
		TabActivity_TalkToMe oTabs = TTMApp.Start();
		RowMsgHeader oOlder = TTMApp.BobSends(), oNewer = TTMApp.BobSends();
		AppHarness.Tab(oTabs, TabActivity_TalkToMe.TAB_MSGS).findViewById(R.id.MsgList_Button_StartTTM).performClick();
		AppHarness.StartedActivity(Activity_TTM.class, 10);
		Hear(Say(R.string.APP_SPEAK_NAME), Say(R.string.TALK_ALL_CONTACTS), "2 " + Say(R.string.TALK_MESSAGES_MANY));

		// Headers tell each message's place in the list, newest first
		String sFromBob = Say(R.string.TALK_FROM) + " Bob " + Say(R.string.TALK_NEW_MSG) + " " + Say(R.string.TALK_NUMBER);
		Hear(sFromBob + " 2");
		Hear(sFromBob + " 1");
		Hear(Say(R.string.TALK_MESSAGE_MENU) + " " + Say(R.string.TALK_ALL_CONTACTS));
		assertTrue(oOlder.DtListenedToGet() != 0 && oOlder.DtListenedToGet() <= oNewer.DtListenedToGet());
		assertEquals(0, TTMApp.Bob().GetUnreadMessages());

		RowMsgHeader oArrived = TTMApp.BobSends();
		Hear(Say(R.string.TALK_MESSAGES_ONE));
		Hear(sFromBob + " 1");
		AppHarness.IdleUntil("the new one heard", 30, () -> oArrived.DtListenedToGet() != 0);

		// Two quick requests: the first is completed as it gives way, the second plays and is
		// completed once, neither played again by the spare request nor completed again by a stop
		AppHarness.IdleUntil("playing ended", 30, () -> !ThreadUtil_PlayMsg.IsActive());
		int[] iaDone = new int[2];
		PlayMsgMgr oPlayer = Application_TalkToMe.PlayMsgMgrGet();
		oPlayer.AddMsgToPlay(new OnePlayMsg(null, "one", oOlder, false, oMsg -> iaDone[0]++, false, false));
		oPlayer.AddMsgToPlay(new OnePlayMsg(null, "two", oNewer, false, oMsg -> iaDone[1]++, false, false));
		AppHarness.IdleUntil("the second played", 30, () -> iaDone[1] > 0);
		long dtEnd = System.currentTimeMillis() + 3000;
		AppHarness.IdleUntil("three seconds", 5, () -> System.currentTimeMillis() > dtEnd);
		oPlayer.StopPlaying();
		assertArrayEquals(new int[] { 1, 1 }, iaDone);
	}
}
