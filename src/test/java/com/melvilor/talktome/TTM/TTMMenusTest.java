package com.melvilor.talktome.TTM;

import static com.melvilor.talktome.AppHarness.Stroke;
import static com.melvilor.talktome.TTM.TTMApp.Hear;
import static com.melvilor.talktome.TTM.TTMApp.Say;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bellara.Util.ActivityParms;
import com.bellara.Util.ActivityUtil;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.Audio.Activity_RecordMsg;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Web.Dialog_Cmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 2: in the mode, swipes up and down step through the items and speak them, swipes left and
 * right go from menu to menu, the volume keys step like the swipes, a tap on a message replies to
 * it, a tap on a contact opens his messages and a tap there records to him after the start cue.
 */
@RunWith(RobolectricTestRunner.class)
public class TTMMenusTest
{
	@Test
	public void SwipesStepAndChangeMenuTapsReplyOpenAndRecord() throws Exception
	{
		TabActivity_TalkToMe oTabs = TTMApp.Start();
		Dialog_Cmd.CreateGroup(oTabs, "club", "club-admin", "club-pw", "Club", "Ann", true, true, false);
		AppHarness.IdleUntil("Ann's group", 30, ContactList::GroupExists);
		TTMApp.BobSends();
		AppHarness.Tab(oTabs, TabActivity_TalkToMe.TAB_MSGS).findViewById(R.id.MsgList_Button_StartTTM).performClick();
		Activity_TTM oTTM = AppHarness.StartedActivity(Activity_TTM.class, 10);
		View oScreen = oTTM.findViewById(R.id.TTM_RelativeLayout_Main);
		String sFromBob = Say(R.string.TALK_FROM) + " Bob " + Say(R.string.TALK_MESSAGE) + " " + Say(R.string.TALK_NUMBER) + " 1";
		Hear(Say(R.string.TALK_MESSAGE_MENU) + " " + Say(R.string.TALK_ALL_CONTACTS), Say(R.string.TALK_MESSAGES_ONE));
		Hear(Say(R.string.TALK_MESSAGE_MENU) + " " + Say(R.string.TALK_ALL_CONTACTS));

		// Up to the message, down back to the head of the menu, up again, and a tap replies to Bob
		Stroke(oScreen, 0, -200);
		Hear(sFromBob);
		Stroke(oScreen, 0, 200);
		Hear(Say(R.string.TALK_MESSAGES_NO_NEW));
		Stroke(oScreen, 0, -200);
		Hear(sFromBob);
		Stroke(oScreen, 0, 0);
		Intent oReply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Activity_RecordMsg.class.getName(), oReply.getComponent().getClassName());
		ActivityParms oParms = ActivityUtil.GetParms(oReply);
		assertSame(TTMApp.Bob(), oParms.GetParm());
		assertEquals(true, oParms.GetParm());

		// Left: the menu's head, then contacts (own row first), groups; right: contacts; up: Bob
		Stroke(oScreen, -200, 0);
		Hear(Say(R.string.TALK_MESSAGE_MENU) + " " + Say(R.string.TALK_ALL_CONTACTS));
		Stroke(oScreen, -200, 0);
		Hear(Say(R.string.TALK_CONTACTS) + " Ann");
		Stroke(oScreen, -200, 0);
		Hear(Say(R.string.TALK_GROUPS) + " Club");
		Stroke(oScreen, 200, 0);
		Hear(Say(R.string.TALK_CONTACTS) + " Ann");
		// The volume keys step too: down to Bob, up back to Ann
		oTTM.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("Bob", Hear("Bob"));
		oTTM.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("Ann", Hear("Ann"));
		Stroke(oScreen, 0, -200);
		assertEquals("Bob", Hear("Bob"));

		// A tap opens Bob's messages; a tap there records to him, after the cue raw/beep_8k
		Stroke(oScreen, 0, 0);
		Hear(Say(R.string.TALK_MESSAGE_MENU) + " Bob");
		Uri oCue = Uri.parse("android.resource://com.melvilor.talktome/" + R.raw.beep_8k);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(oTTM, oCue), new ShadowMediaPlayer.MediaInfo(300, 0));
		List<MediaPlayer> oaPlayers = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setCreateListener((oPlayer, oShadow) -> oaPlayers.add(oPlayer));
		Stroke(oScreen, 0, 0);
		Activity_RecordMsg oRecord = AppHarness.StartedActivity(Activity_RecordMsg.class, 10);
		assertEquals("Bob", ((TextView) oRecord.findViewById(R.id.RecordMsg_TextView_DisplayName)).getText().toString());
		Hear(Say(R.string.TALK_SPEAK_TO) + " Bob");
		AppHarness.IdleUntil("the cue", 20, () -> !oaPlayers.isEmpty() && shadowOf(oaPlayers.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(DataSource.toDataSource(oTTM, oCue), shadowOf(oaPlayers.get(0)).getDataSource());
	}
}
