/*
 * Runs a group message both ways against the in-process server. Two peers set up the group on the
 * server first. Then the app starts with the group as its only contact, on the groups tab. The
 * admin's upload is awaited in the message table, checked against the group's row, and opened from
 * the group list. A recording made from that list is stopped by a tap. It must then appear as the
 * app's own row and be fetchable under the group's code key, byte for byte as the simulated
 * microphone gave it.
 */
package com.melvilor.talktome.Audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Menus.Activity_MessagesList;
import com.melvilor.talktome.Menus.List_Contacts;
import com.melvilor.talktome.Menus.List_Messages;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.Peer;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Web.Cmd_AddNewConnection;
import com.melvilor.talktome.Web.Cmd_ConnectCodeAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A group of Bob (admin), Cid and Ann: a post reaches the members and shows under the group with
 * its sender's name.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMsgTest
{
	/**
	 * Reads the who-to-whom label of row iPos; callers first wait for the list's count, so the row
	 * exists.
	 */
	private static String Who(List_Messages oList, int iPos)
	{
		return ((TextView) oList.GetViewByPosition(iPos).findViewById(R.id.MessageRow_TextView_MsgWho)).getText().toString();
	}

	@Test
	public void PostsReachMembersUnderTheGroupWithSenderName() throws Exception
	{
		AppHarness.StartServer();
		Peer oBob = new Peer("b0b0b0b0b0b0b0b0", "bob").TakeCode("");
		oBob.Run(new Cmd_ConnectCodeAdd("hikers", "boss", "trail", "hikers", "boss", "trail", "Hikers", "bob", true, true, false, "", false, false));
		// The second member joins with the group's password "trail", the same one the app's group
		// contact carries.
		new Peer("c1c1c1c1c1c1c1c1", "cid").TakeCode("").Run(new Cmd_AddNewConnection("hikers", "trail", "Hikers", "cid", true));
		TabActivity_TalkToMe oTabs = Devices.StartApp(TabActivity_TalkToMe.TAB_GROUPS, Devices.Contact("hikers", "Hikers", "trail", true));
		RowContact oGroup = ContactList.FindContactByContactCode("hikers");

		// Bob's post comes to Ann under the group
		byte[] baPcm = new byte[16000];
		baPcm[7] = 7;
		String sKey = oBob.Start("hikers", "trail");
		// A single block flagged as the last, so the post can complete at once.
		oBob.Upload(sKey, 0, true, baPcm);
		// The row may not exist yet, so the lookup is repeated inside the condition instead of
		// being held in a variable.
		AppHarness.IdleUntil("Bob's post", 30, () -> MsgList.FindMsgByBlockBaseKey(sKey) != null && MsgList.FindMsgByBlockBaseKey(sKey).bComplete);
		RowMsgHeader oPost = MsgList.FindMsgByBlockBaseKey(sKey);
		// The post is filed under the group's row, since the app has no contact of its own for the
		// sender.
		assertEquals(oGroup._id, oPost.iContactID);
		assertEquals("bob", oPost.sFromName);

		List_Contacts oGroups = (List_Contacts) oTabs.findViewById(R.id.Groups_ListMessages_List);
		AppHarness.IdleUntil("group row", 10, () -> oGroups.Count() == 1);
		oGroups.GetViewByPosition(0).performClick();
		// The click only asks for the activity, so StartedActivity waits for that intent and
		// builds the screen itself.
		Activity_MessagesList oMessages = AppHarness.StartedActivity(Activity_MessagesList.class, 10);
		List_Messages oList = (List_Messages) oMessages.findViewById(R.id.MsgList_ListMessages_List);
		AppHarness.IdleUntil("post listed", 10, () -> oList.Count() == 1);
		assertEquals("bob -> Hikers", Who(oList, 0));

		// Ann's post, recorded from the group's list, is there for every member under the group's key
		Devices.Mic oMic = new Devices.Mic();
		oMessages.findViewById(R.id.MsgList_Button_RecordMsg).performClick();
		Activity_RecordMsg oRecord = AppHarness.StartedActivity(Activity_RecordMsg.class, 10);
		// Each read sleeps 200 ms, so two reads mean real audio exists before the tap ends the
		// recording.
		AppHarness.IdleUntil("recording", 20, () -> oMic.iReads >= 2);
		AppHarness.Stroke(oRecord.findViewById(R.id.RecordMsg_RelativeLayout_Main), 0, 0);
		AppHarness.IdleUntil("own copy listed", 20, () -> oList.Count() == 2);
		// Newest first, so the app's own post sits above the admin's.
		assertEquals("Me -> Hikers", Who(oList, 0));
		RowMsgHeader oMine = null;
		// Of the group's two rows, keeps the one that is not the admin's post.
		for (RowMsgHeader oRow : MsgList.Iter(oGroup._id))
			if (!oRow.sBlockBaseKey.equals(sKey))
				oMine = oRow;
		// Fetching with the group's code key proves the upload went to the group, not to any one
		// member.
		assertArrayEquals(oMic.Heard(), Devices.Uploaded(oGroup.sContactCodeKey, oMine.sBlockBaseKey));
	}
}
