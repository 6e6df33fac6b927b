/*
 * Plays a filed two-block unread message from the contact's list. Bytes given to each AudioTrack
 * are captured through Robolectric's data listener, along with the track's sample rate. One play
 * must emit the whole file, move the seek bar to its end and back to 0, and mark the row heard.
 * Dragging the bar to the middle must replay only the second block. The reply button must start
 * the record screen carrying the same contact object.
 */
package com.melvilor.talktome.Audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.bellara.Util.ActivityUtil;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Menus.Activity_MessagesList;
import com.melvilor.talktome.Menus.List_Messages;
import com.melvilor.talktome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Bob's unheard message in his list: play, drag the seek bar, reply.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayMsgTest
{
	/**
	 * Every byte any AudioTrack is given, appended by the listener; reset before the second play.
	 */
	private final ByteArrayOutputStream oPlayed = new ByteArrayOutputStream();
	/**
	 * Sample rate of the track that last received data.
	 */
	private int iRate;

	/** Waits for the playback to end, running the screen's updates one by one; returns the seek bar's highest position. */
	private static int PlayedToEnd(SeekBar oSeekBar)
	{
		// Runs main-looper tasks one at a time so each seek-bar update is seen before the next can
		// overwrite it.
		int iHighest = 0;
		long dtEnd = System.currentTimeMillis() + 20000;
		// Goes on while the player thread lives or queued UI work remains, so the final updates
		// also run; gives up after 20 s.
		while ((ThreadUtil_PlayMsg.IsActive() || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < dtEnd)
		{
			shadowOf(Looper.getMainLooper()).runOneTask();
			iHighest = Math.max(iHighest, oSeekBar.getProgress());
		}
		assertFalse(ThreadUtil_PlayMsg.IsActive());
		return iHighest;
	}

	@Test
	public void PlayMarksHeardSeekBarPlaysFromThereReplyRecordsToSender() throws Exception
	{
		com.melvilor.talktome.DB.Config.DeviceKey_Set("ann-device");
		RowContact oBob = Devices.Contact("bob", "Bob", "", false);
		ContactList.Insert(oBob);
		// Two 16000-byte blocks, 32000 bytes, with no listening time set.
		RowMsgHeader oMsg = Devices.Filed(oBob, false, 60000, 2);
		byte[] baFile = Files.readAllBytes(Paths.get(oMsg.FileName()));
		ShadowAudioTrack.addAudioDataListener((oTrack, baData, oFormat) -> {
			oPlayed.write(baData, 0, baData.length);
			iRate = oTrack.getSampleRate();
		});
		// Any built activity serves as the launcher; the list screen's intent is then picked up
		// and built.
		Activity_MessagesList.Run(Robolectric.buildActivity(Activity.class).setup().get(), oBob);
		Activity_MessagesList oMessages = AppHarness.StartedActivity(Activity_MessagesList.class, 10);
		List_Messages oList = (List_Messages) oMessages.findViewById(R.id.MsgList_ListMessages_List);
		AppHarness.IdleUntil("Bob's message", 10, () -> oList.Count() == 1);

		View oRow = oList.GetViewByPosition(0);
		SeekBar oSeekBar = (SeekBar) oRow.findViewById(R.id.MessageRow_SeekBar_VideoSeek);
		oRow.findViewById(R.id.MessageRow_ImageView_VideoPlayPause).performClick();
		// Two blocks peak at 20, and dropping the bar at 10 plays from byte 16000, so here the bar
		// moves 10 per block.
		assertEquals(20, PlayedToEnd(oSeekBar));
		// The bar goes back to 0 once playback ends.
		assertEquals(0, oSeekBar.getProgress());
		assertArrayEquals(baFile, oPlayed.toByteArray());
		assertEquals(8000, iRate);
		// Playing marks the row heard, clears the contact's unread count and swaps the border to
		// the read one.
		assertTrue(oMsg.DtListenedToGet() != 0);
		assertEquals(0, oBob.GetUnreadMessages());
		assertEquals(R.drawable.border_msg_other_read, shadowOf(oList.GetViewByPosition(0).findViewById(R.id.MessageRow_LinearLayout_Msg).getBackground()).getCreatedFromResId());

		// Dropped half way, it plays the second half
		oPlayed.reset();
		// A fresh row view is taken so the drag acts on the bar the list now shows.
		oSeekBar = (SeekBar) oList.GetViewByPosition(0).findViewById(R.id.MessageRow_SeekBar_VideoSeek);
		SeekBar.OnSeekBarChangeListener oDrag = shadowOf(oSeekBar).getOnSeekBarChangeListener();
		// Start tracking, move, stop tracking: the listener sees what a finger drag would give it.
		oDrag.onStartTrackingTouch(oSeekBar);
		oSeekBar.setProgress(10);
		oDrag.onStopTrackingTouch(oSeekBar);
		PlayedToEnd(oSeekBar);
		assertArrayEquals(Arrays.copyOfRange(baFile, 16000, 32000), oPlayed.toByteArray());

		oList.GetViewByPosition(0).findViewById(R.id.MessageRow_Button_Reply).performClick();
		Intent oIntent = shadowOf(oMessages).getNextStartedActivity();
		assertEquals(Activity_RecordMsg.class.getName(), oIntent.getComponent().getClassName());
		// assertSame: the reply hands on the very RowContact object, not an equal copy.
		assertSame(oBob, ActivityUtil.GetParms(oIntent).GetParm());
	}
}
