/*
 * Drives the hands-free mode with the screen-off option set, opening it from Bob's message list
 * through its Start TTM button. It checks the black layout, then that a first back press only
 * moves to the contacts menu while a second one speaks done and finishes the activity. The same
 * button then opens the mode again. A screen-off broadcast must finish that second mode, and a
 * later shake must start no activity.
 */
package com.melvilor.talktome.TTM;

import static com.melvilor.talktome.TTM.TTMApp.Hear;
import static com.melvilor.talktome.TTM.TTMApp.Say;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Menus.Activity_MessagesList;
import com.melvilor.talktome.Menus.List_Contacts;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 4: with the screen-off option the mode's screen is black; back goes from a contact's
 * messages to the contacts and from there out of the mode; the screen turning off ends the mode,
 * and a dark screen's shake starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TTMLeaveTest
{
	@Test
	public void BlackScreenBackLeavesAndScreenOffEnds() throws Exception
	{
		// Set before the mode is opened, so the black layout is expected from its first view.
		Config.TalkToMeScreenOff_Set(true);
		TabActivity_TalkToMe oTabs = TTMApp.Start();
		List_Contacts oContacts = AppHarness.Tab(oTabs, TabActivity_TalkToMe.TAB_CONTACTS).findViewById(R.id.Contacts_ListMessages_List);
		// Two rows are awaited. Position 1 is the row after the first, and the mode's spoken menu
		// head later names it Bob.
		AppHarness.IdleUntil("Bob in the contacts", 20, () -> oContacts.Count() == 2);
		oContacts.GetViewByPosition(1).performClick();
		View oStartTTM = AppHarness.StartedActivity(Activity_MessagesList.class, 10).findViewById(R.id.MsgList_Button_StartTTM);
		oStartTTM.performClick();
		Activity_TTM oTTM = AppHarness.StartedActivity(Activity_TTM.class, 10);
		// The spoken menu head confirms that the mode opened on Bob's messages before the layouts
		// are checked.
		Hear(Say(R.string.TALK_MESSAGE_MENU) + " Bob");
		assertEquals(View.VISIBLE, oTTM.findViewById(R.id.TTM_LinearLayout_Black).getVisibility());
		assertEquals(View.GONE, oTTM.findViewById(R.id.TTM_LinearLayout_Visible).getVisibility());

		// One back press leaves Bob's messages for the contacts menu, which is spoken with Bob,
		// and the activity must still be running.
		oTTM.onBackPressed();
		Hear(Say(R.string.TALK_CONTACTS) + " Bob");
		assertFalse(oTTM.isFinishing());
		// A second back press from the contacts menu leaves the mode.
		oTTM.onBackPressed();
		Hear(Say(R.string.TALK_DONE));
		assertTrue(oTTM.isFinishing());

		// The message list stayed beneath the finished mode, so its button is clicked again
		// without reopening the list.
		oStartTTM.performClick();
		Activity_TTM oAgain = AppHarness.StartedActivity(Activity_TTM.class, 10);
		// The broadcast goes through the application, the way the system sends a screen-off.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AppHarness.IdleUntil("the mode ended", 10, oAgain::isFinishing);
		TTMApp.Shake();
		AppHarness.IdleUntil("shake", 2, () -> true);
		// After the mode has ended, the shake must leave no activity start pending, so the next
		// started intent is null.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
