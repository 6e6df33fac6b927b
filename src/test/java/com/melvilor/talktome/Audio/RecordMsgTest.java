package com.melvilor.talktome.Audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellara.Util.ThreadUtil;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Menus.Activity_MessagesList;
import com.melvilor.talktome.Menus.List_Contacts;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.Peer;
import com.melvilor.talktome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Ann records a message for her contact Bob from his messages list; a tap stops and sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordMsgTest
{
	@Test
	public void TapStopsAndSendsEveryBlockAndKeepsOwnCopy() throws Exception
	{
		AppHarness.StartServer();
		Peer oBob = new Peer("b0b0b0b0b0b0b0b0", "bob").TakeCode("toBob");
		TabActivity_TalkToMe oTabs = Devices.StartApp(TabActivity_TalkToMe.TAB_CONTACTS, Devices.Contact("bob", "Bob", "toBob", false));
		List_Contacts oContacts = (List_Contacts) oTabs.findViewById(R.id.Contacts_ListMessages_List);
		AppHarness.IdleUntil("Bob in the contacts", 20, () -> oContacts.Count() == 2);
		oContacts.GetViewByPosition(1).performClick();
		Activity_MessagesList oMessages = AppHarness.StartedActivity(Activity_MessagesList.class, 10);
		assertTrue(oMessages.getTitle().toString().endsWith(" Bob"));

		Devices.Mic oMic = new Devices.Mic();
		oMessages.findViewById(R.id.MsgList_Button_RecordMsg).performClick();
		Activity_RecordMsg oRecord = AppHarness.StartedActivity(Activity_RecordMsg.class, 10);
		AppHarness.IdleUntil("three blocks", 20, () -> oMic.iReads >= 3);
		AppHarness.Stroke(oRecord.findViewById(R.id.RecordMsg_RelativeLayout_Main), 0, 0);
		assertTrue(oRecord.isFinishing());

		// The own copy: the very samples in the file and a complete row, heard already
		RowContact oRowBob = ContactList.FindContactByContactCode("bob");
		AppHarness.IdleUntil("own copy", 20, () -> oRowBob.iSentMsgs == 1);
		RowMsgHeader oSent = null;
		for (RowMsgHeader oRow : MsgList.Iter(oRowBob._id))
			oSent = oRow;
		byte[] baPcm = oMic.Heard();
		assertArrayEquals(baPcm, Files.readAllBytes(Paths.get(oSent.FileName())));
		assertTrue(oSent.bComplete && oSent.DtListenedToGet() != 0);
		assertEquals(oMic.iReads, oSent.iNumBlocks);
		assertEquals(8000, oSent.iFrequency);
		assertEquals(com.melvilor.talktome.DB.Config.DeviceKey_Get(), oSent.sFromDeviceKey);
		assertEquals(1, oRowBob.iTotalMsgs);

		// The server has every block gzip'd, and from the last packet it knows the message is whole
		assertArrayEquals(baPcm, Devices.Uploaded(oBob.sCodeKey, oSent.sBlockBaseKey));
	}

	/**
	 * Recording's worker starts the send and write threads while others end theirs: the shared list
	 * of running threads can be shown meanwhile.
	 */
	@Test
	public void ThreadListShownWhileThreadsStartAndEnd() throws Exception
	{
		for (int iN = 0; iN < 1000; iN++)
			ThreadUtil.AddThread("waiting");
		AtomicBoolean bStop = new AtomicBoolean();
		Thread oWorker = new Thread(() -> {
			while (!bStop.get())
				ThreadUtil.End(ThreadUtil.AddThread("brief"));
		});
		oWorker.start();
		try
		{
			for (int iN = 0; iN < 50; iN++)
				ThreadUtil.ShowActive();
		}
		finally
		{
			bStop.set(true);
			oWorker.join();
		}
	}
}
