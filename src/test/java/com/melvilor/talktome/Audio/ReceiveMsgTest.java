/*
 * Sends a message to the app, as a peer who is not yet its contact, through the in-process server.
 * Blocks are uploaded in two steps while the app runs. The row is first seen incomplete with two
 * blocks, then complete with all three written in order to its file. Completion must create the
 * sender's contact and count one unread message. It must also vibrate, play the configured
 * ringtone and post one notification. A second message cancelled by the peer must vanish from the
 * table. Before all that, an empty header is fed to a separate downloader run to check that its
 * thread ends.
 */
package com.melvilor.talktome.Audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import com.bellara.Util.Global;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.DB.Table_MsgHeader;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.Peer;
import com.melvilor.talktome.Web.SendMsgBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

/**
 * Bob, not yet Ann's contact, sends her a message while she listens: the poller sees it, the
 * downloader takes the blocks as they come and completes it, and she is told as her options say.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveMsgTest
{
	@Test
	public void MessageComesDownWholeCreatesSenderAndNotifies() throws Exception
	{
		Context oApp = RuntimeEnvironment.getApplication();
		AppHarness.StartServer();
		Peer oBob = new Peer("b0b0b0b0b0b0b0b0", "bob").TakeCode("toBob");
		Uri oRingtone = Uri.parse("content://media/internal/audio/media/7");
		// Without media info for this URI the shadow player cannot prepare it; 500 is the clip's
		// length in ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(oApp, oRingtone), new ShadowMediaPlayer.MediaInfo(500, 0));
		MediaPlayer[] oaPlayer = new MediaPlayer[1];
		// Keeps the player the app creates so its playing state can be checked.
		ShadowMediaPlayer.setCreateListener((oPlayer, oShadow) -> oaPlayer[0] = oPlayer);
		com.melvilor.talktome.DB.Config.NotifyDefaultPlaySound_Set(true);
		com.melvilor.talktome.DB.Config.NotifyDefaultRingtoneURI_Set(oRingtone.toString());
		// No contacts are given, so the sender's contact must come from the download itself.
		Devices.StartApp(TabActivity_TalkToMe.TAB_MSGS);

		// A header without its contact ends the downloader's thread; the next message still comes down
		ThreadUtil_DownloadMessages oDownloader = ThreadUtil_DownloadMessages.Run(false);
		// A bare header has no contact behind it, which is what ends this downloader.
		ThreadUtil_DownloadMessages.AddMsgToDownload(new RowMsgHeader());
		AppHarness.IdleUntil("downloader ended", 10, oDownloader::Done);

		byte[][] baaPcm = new byte[3][16000];
		for (byte[] baPcm : baaPcm)
			new Random(baPcm.length).nextBytes(baPcm);
		String sKey = oBob.Start("ann", "");
		// Blocks 0 and 1, not flagged last, so the row must stay incomplete.
		oBob.Upload(sKey, 0, false, baaPcm[0], baaPcm[1]);
		// iNumBlocks reaching 2 shows both blocks arrived before the final one is sent.
		AppHarness.IdleUntil("first blocks down", 30, () -> MsgList.FindMsgByBlockBaseKey(sKey) != null && MsgList.FindMsgByBlockBaseKey(sKey).iNumBlocks == 2);
		RowMsgHeader oRow = MsgList.FindMsgByBlockBaseKey(sKey);
		// The contact is looked up by the peer's code key, so the download itself made it.
		RowContact oRowBob = ContactList.FindContactByContactCodeKey(oBob.sCodeKey);
		assertEquals("bob", oRowBob.sContactCode);
		assertEquals(oRowBob._id, oRow.iContactID);
		assertFalse(oRow.bComplete);

		// -82 kept it waiting; the last block and packet complete it
		oBob.Upload(sKey, 2, true, baaPcm[2]);
		NotificationManager oNotifications = (NotificationManager) oApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is the signal that completion ran, so the following asserts need no
		// wait.
		AppHarness.IdleUntil("complete and notified", 30, () -> shadowOf(oNotifications).size() == 1);
		assertTrue(oRow.bComplete);
		byte[] baFile = Files.readAllBytes(Paths.get(oRow.FileName()));
		// 3 blocks × 16000 bytes = 48000 bytes in the file.
		assertEquals(48000, baFile.length);
		for (int iBlock = 0; iBlock < 3; iBlock++)
			assertArrayEquals(baaPcm[iBlock], java.util.Arrays.copyOfRange(baFile, iBlock * 16000, iBlock * 16000 + 16000));
		assertEquals(0, oRow.DtListenedToGet());
		assertEquals(1, oRowBob.GetUnreadMessages());
		assertEquals(1, oRowBob.iTotalMsgs);

		// Vibration (three short), the ringtone and the status-bar notification, all on here
		assertArrayEquals(new long[] {0, 100, 100, 100, 100, 100}, shadowOf((Vibrator) oApp.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		assertTrue(oaPlayer[0].isPlaying());
		Notification oNotification = shadowOf(oNotifications).getAllNotifications().get(0);
		assertTrue(oNotification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("bob"));

		// Bob cancels his next one: Ann drops it, row and all; his cancel packet's connection is closed
		String sKey2 = oBob.Start("ann", "");
		oBob.Upload(sKey2, 0, false, baaPcm[0]);
		AppHarness.IdleUntil("second one seen", 30, () -> MsgList.FindMsgByBlockBaseKey(sKey2) != null);
		String sAnnID = Global.sDeviceID;
		// The cancel must come from the peer, so the global device id is swapped for the call and
		// restored right after, before the app's own requests.
		Global.sDeviceID = oBob.sID;
		SendMsgBlock oCancel = SendMsgBlock.Run(sKey2, 1, false, true, new byte[2]);
		Global.sDeviceID = sAnnID;
		// available() on a socket stream throws IOException once the connection is closed, which
		// is what this checks.
		assertThrows(IOException.class, () -> oCancel.GetResponse().oSocketInputStream.available());
		AppHarness.IdleUntil("second one dropped", 30, () -> MsgList.FindMsgByBlockBaseKey(sKey2) == null);
		// Only the first, completed message is left in the header table.
		assertEquals(1, new Table_MsgHeader(Global.oSqlAccess).DBLoadAll().size());
	}
}
