/*
 * Drives the recording screen through a swipe that cancels and through two starts or blocks the
 * server refuses, all in one test. The test shares one running server, two peers with taken codes,
 * the app opened with Bob as its only contact, a microphone whose reads are counted, and the
 * external files directory. Each running recording holds one file there. A cancelled or refused
 * recording must bring the count back to zero, store no message row and leave Bob's sent count at
 * 0.
 */
package com.melvilor.talktome.Audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bellara.Util.Global;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.Peer;
import com.melvilor.talktome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The record screen's other ends: a swipe cancels and keeps nothing; a refused start or block is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordCancelTest
{
	@Test
	public void SwipeCancelsKeepingNothingAndRefusedStartIsShown() throws Exception
	{
		AppHarness.StartServer();
		new Peer("b0b0b0b0b0b0b0b0", "bob").TakeCode("toBob");
		Peer oCy = new Peer("c1c1c1c1c1c1c1c1", "cy").TakeCode("toCy");
		TabActivity_TalkToMe oTabs = Devices.StartApp(TabActivity_TalkToMe.TAB_CONTACTS, Devices.Contact("bob", "Bob", "toBob", false));
		RowContact oBob = ContactList.FindContactByContactCode("bob");
		File oFiles = new File(Global.sExternalFilesDir);

		Devices.Mic oMic = new Devices.Mic();
		Activity_RecordMsg.Run(oTabs, oBob, false);
		Activity_RecordMsg oRecord = AppHarness.StartedActivity(Activity_RecordMsg.class, 10);
		// Waiting for two reads and exactly one file means the recording is under way before the
		// swipe, so the test proves an existing file gets deleted.
		AppHarness.IdleUntil("recording into its file", 20, () -> oMic.iReads >= 2 && oFiles.list().length == 1);
		// A horizontal stroke of -300 is the cancelling swipe; a 0,0 stroke is a tap, which stops
		// and sends.
		AppHarness.Stroke(oRecord.findViewById(R.id.RecordMsg_RelativeLayout_Main), -300, 0);
		assertTrue(oRecord.isFinishing());
		// The file goes away only after the screen finishes, so the test waits instead of
		// asserting at once.
		AppHarness.IdleUntil("file deleted", 20, () -> oFiles.list().length == 0);
		assertFalse(MsgList.Iter(true).iterator().hasNext());
		assertEquals(0, oBob.iSentMsgs);

		// Cy wrote first, so the poller filed him without a password; his own asks for one
		RowContact oRowCy = new RowContact("cy", oCy.sCodeKey, "Cy", "Cy", "", "", 0, 0, 0, 0, false, false, false, "", false, false);
		ContactList.Insert(oRowCy);
		Activity_RecordMsg.Run(oTabs, oRowCy, false);
		oRecord = AppHarness.StartedActivity(Activity_RecordMsg.class, 10);
		TextView oElapsed = (TextView) oRecord.findViewById(R.id.RecordMsg_TextView_ElapsedTime);
		AppHarness.IdleUntil("error shown", 20, () -> oElapsed.getText().toString().equals(oTabs.getString(R.string.DBERROR_CONNECT_CODE_PASSWORD_FAILURE)));
		// Touch-to-stop stays hidden because no recording was started.
		assertEquals(View.GONE, oRecord.findViewById(R.id.RecordMsg_TextView_TouchToStop).getVisibility());

		// A block the server refuses (it no longer knows the sending device) stops the recording with its error
		Activity_RecordMsg.Run(oTabs, oBob, false);
		TextView oRefused = (TextView) AppHarness.StartedActivity(Activity_RecordMsg.class, 10).findViewById(R.id.RecordMsg_TextView_ElapsedTime);
		// Reads are counted from here, so the wait needs two new reads from this recording and not
		// ones left from the swipe.
		int iReads = oMic.iReads;
		AppHarness.IdleUntil("recording into its file", 20, () -> oMic.iReads >= iReads + 2 && oFiles.list().length == 1);
		// Changed only after the file exists, so the refusal hits a block of a running recording.
		Global.sDeviceID = "d0d0d0d0d0d0d0d0";
		AppHarness.IdleUntil("refusal shown", 20, () -> oRefused.getText().toString().equals(oTabs.getString(R.string.DBERROR_MESSAGE_NOT_FOUND)));
		AppHarness.IdleUntil("file deleted", 20, () -> oFiles.list().length == 0);
		assertEquals(0, oBob.iSentMsgs);
	}
}
