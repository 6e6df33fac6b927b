/*
 * Builds the message lists from rows filed straight into the database, with no server. The test
 * then checks each row's rendering: label, age with timestamp, length, reply button visibility and
 * border. The rows are checked first on the All Msgs tab. They are checked again in the contact's
 * own list, reached through the Contacts tab. Between the two, the main screen is paused and
 * stopped with a reload pending, then restarted.
 */
package com.melvilor.talktome.Audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.Menus.Activity_MessagesList;
import com.melvilor.talktome.Menus.Fragment_AllMsgs;
import com.melvilor.talktome.Menus.List_Contacts;
import com.melvilor.talktome.Menus.List_Messages;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The All Msgs tab and a contact's list: who to whom, when, how long, and unread rows apart.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesListTest
{
	/** The texts of row iPos: who, recorded, length; then its border's drawable. */
	private static String Row(Activity oActivity, int iPos)
	{
		// Waits for exactly two rows, so each call also checks that neither list holds extras.
		List_Messages oList = (List_Messages) oActivity.findViewById(R.id.MsgList_ListMessages_List);
		AppHarness.IdleUntil("rows", 10, () -> oList.Count() == 2);
		View oRow = oList.GetViewByPosition(iPos);
		// The reply visibility is joined as the raw View constant, so the expected strings must
		// use the same ints.
		return ((TextView) oRow.findViewById(R.id.MessageRow_TextView_MsgWho)).getText() + "|" + ((TextView) oRow.findViewById(R.id.MessageRow_TextView_MsgHeader)).getText()
			+ "|" + ((TextView) oRow.findViewById(R.id.MessageRow_TextView_TotalLen)).getText() + "|" + oRow.findViewById(R.id.MessageRow_Button_Reply).getVisibility()
			+ "|" + shadowOf(oRow.findViewById(R.id.MessageRow_LinearLayout_Msg).getBackground()).getCreatedFromResId();
	}

	@Test
	public void AllMsgsAndContactListShowWhoWhenHowLongAndUnreadApart()
	{
		// Filed stamps the app's own rows with this key, which is how "Me" rows are told apart.
		com.melvilor.talktome.DB.Config.DeviceKey_Set("ann-device");
		RowContact oBob = Devices.Contact("bob", "Bob", "", false);
		ContactList.Insert(oBob);
		// 65 blocks of 16000 bytes at rate 8000 come out as 1m5s below, and 3 blocks as 3s: one
		// second per block.
		long dtHis = Devices.Filed(oBob, false, 10 * 60000, 65).dtServerRecorded;
		long dtMine = Devices.Filed(oBob, true, 3 * 60000, 3).dtServerRecorded;
		// Locale.US keeps the AM/PM marker the same wherever the test runs.
		SimpleDateFormat oFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa", Locale.US);
		String sMine = "Me -> Bob|Recorded: 3 minutes ago(" + oFormat.format(dtMine) + ")|3s|" + View.GONE + "|" + R.drawable.border_msg_me;
		// The other's row is unread, so it gets the unread border and a visible reply button; the
		// own row hides reply.
		String sHis = "Bob -> Me|Recorded: 10 minutes ago(" + oFormat.format(dtHis) + ")|1m5s|" + View.VISIBLE + "|" + R.drawable.border_msg_other_unread;

		// Newest first
		ActivityController<TabActivity_TalkToMe> oController = Robolectric.buildActivity(TabActivity_TalkToMe.class).setup();
		TabActivity_TalkToMe oTabs = oController.get();
		assertEquals(TabActivity_TalkToMe.TAB_MSGS, oTabs.CurrentTab());
		// The own row, 3 minutes old, comes before the other's at 10 minutes: newest first.
		assertEquals(sMine, Row(oTabs, 0));
		assertEquals(sHis, Row(oTabs, 1));

		// A reload still queued when the screen stops is dropped
		oController.pause();
		Fragment_AllMsgs.Reload();
		oController.stop();
		// Runs whatever the reload posted while the screen is stopped, before it starts again.
		shadowOf(Looper.getMainLooper()).idle();
		oController.start().resume();

		((TabHost) oTabs.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(TabActivity_TalkToMe.TAB_CONTACTS).performClick();
		// The Contacts tab's view is made only once the tab is opened, so the lookup is polled.
		AppHarness.IdleUntil("contacts tab", 10, () -> oTabs.findViewById(R.id.Contacts_ListMessages_List) != null);
		List_Contacts oContacts = (List_Contacts) oTabs.findViewById(R.id.Contacts_ListMessages_List);
		AppHarness.IdleUntil("Bob's row", 10, () -> oContacts.Count() == 1);
		oContacts.GetViewByPosition(0).performClick();
		Activity_MessagesList oMessages = AppHarness.StartedActivity(Activity_MessagesList.class, 10);
		// A contact's list shows the record button, unlike the All Msgs tab.
		assertTrue(oMessages.findViewById(R.id.MsgList_Button_RecordMsg).isShown());
		// The contact's list must render the same two rows, in the same order, as All Msgs.
		assertEquals(sMine, Row(oMessages, 0));
		assertEquals(sHis, Row(oMessages, 1));
	}
}
