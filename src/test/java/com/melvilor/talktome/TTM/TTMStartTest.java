/*
 * Opens the hands-free mode twice and compares what it speaks each time. The first time it is
 * opened by a shake on the tabs with Verbose on, and the second time from Bob's message list with
 * Verbose off. With Verbose on, the no-new-messages line carries the contacts instructions after a
 * comma. With Verbose off, the same line stands alone and the menu head names Bob.
 */
package com.melvilor.talktome.TTM;

import static com.melvilor.talktome.TTM.TTMApp.Hear;
import static com.melvilor.talktome.TTM.TTMApp.Say;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Menus.Activity_MessagesList;
import com.melvilor.talktome.Menus.List_Contacts;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: a shake on the tabs starts the hands-free mode, which speaks its menu with the
 * instructions when Verbose is on; a contact's Start TTM button starts it on his messages, short.
 */
@RunWith(RobolectricTestRunner.class)
public class TTMStartTest
{
	@Test
	public void ShakeOrStartButtonOpensTheModeSpeakingItsMenu() throws Exception
	{
		Config.TalkToMeVerbose_Set(true);
		TabActivity_TalkToMe oTabs = TTMApp.Start();
		List_Contacts oContacts = AppHarness.Tab(oTabs, TabActivity_TalkToMe.TAB_CONTACTS).findViewById(R.id.Contacts_ListMessages_List);
		AppHarness.IdleUntil("Bob in the contacts", 20, () -> oContacts.Count() == 2);

		TTMApp.Shake();
		Activity_TTM oTTM = AppHarness.StartedActivity(Activity_TTM.class, 10);
		Hear(Say(R.string.TALK_CONTACTS) + " Ann");
		// The expected text is the no-new phrase, a comma and a space, then the instructions,
		// compared whole with what Hear returns.
		assertEquals(Say(R.string.TALK_MESSAGES_NO_NEW) + ", " + Say(R.string.TALK_CONTACTS_INSTRUCTIONS_NO_MESSAGES), Hear(Say(R.string.TALK_MESSAGES_NO_NEW)));
		oTTM.onBackPressed();
		Hear(Say(R.string.TALK_DONE));
		assertTrue(oTTM.isFinishing());

		// This changes after the first mode has finished, so only the second opening is spoken
		// short.
		Config.TalkToMeVerbose_Set(false);
		// Position 1 is the row after Ann's own, which is Bob's.
		oContacts.GetViewByPosition(1).performClick();
		AppHarness.StartedActivity(Activity_MessagesList.class, 10).findViewById(R.id.MsgList_Button_StartTTM).performClick();
		AppHarness.StartedActivity(Activity_TTM.class, 10);
		assertEquals(Say(R.string.TALK_MESSAGES_NO_NEW), Hear(Say(R.string.TALK_MESSAGES_NO_NEW)));
		Hear(Say(R.string.TALK_MESSAGE_MENU) + " Bob");
	}
}
