package com.melvilor.talktome.Audio;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.bellara.Util.Global;
import com.bellara.Util.Util_Compress;
import com.melvilor.talktome.Activity_TalkToMeSplash;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.Web.Cmd_AddNewMsg;
import com.melvilor.talktome.Web.Cmd_Base;
import com.melvilor.talktome.Web.Cmd_ConnectCodeAdd;
import com.melvilor.talktome.Web.Cmd_GetMsgBlock;
import com.melvilor.talktome.Web.Cmd_Response;
import com.melvilor.talktome.Web.Dialog_Cmd;
import com.melvilor.talktome.Web.SendMsgBlock;
import com.melvilor.talktome.Web.ThreadUtil_CmdRun;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * The devices of the message tests: this JVM's app is "ann"; a Peer is another phone whose
 * commands go out as the app's workers send them, with its id and code in the app's statics for
 * the time of the call (so never while the app itself is sending); the Mic is the host's
 * microphone.
 */
class Devices
{
	/**
	 * The app takes its own code "ann" (no connect-to-me password), adds the contacts or groups
	 * as the add screens do (Dialog_Cmd), then starts from its launcher and opens tab iTab.
	 */
	static TabActivity_TalkToMe StartApp(int iTab, RowContact... oaContacts) throws Exception
	{
		Activity oActivity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog_Cmd.ConnectCodeSet(oActivity, "ann", "ann-pw", "", "Ann", "Ann", false, false);
		AppHarness.IdleUntil("own code", 30, () -> ContactList.FindContactByMe() != null);
		for (RowContact oContact : oaContacts)
		{
			Dialog_Cmd.AddNewConnection(oActivity, oContact);
			AppHarness.IdleUntil(oContact.sContactCode, 20, () -> ContactList.FindContactByContactCode(oContact.sContactCode) != null);
		}
		Robolectric.buildActivity(Activity_TalkToMeSplash.class).setup();
		TabActivity_TalkToMe oTabs = AppHarness.StartedActivity(TabActivity_TalkToMe.class, 30);
		AppHarness.IdleUntil("device key", 20, () -> !Config.DeviceKey_Get().equals(""));
		((TabHost) oTabs.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(iTab).performClick();
		AppHarness.IdleUntil("tab", 10, () -> oTabs.CurrentTab() == iTab);
		return oTabs;
	}

	/** A contact (or a group, bGroup) as the add screens make it. */
	static RowContact Contact(String sCode, String sName, String sPassword, boolean bGroup)
	{
		return new RowContact(sCode, "", sName, sName, sPassword, "", 0, 0, 0, 0, false, bGroup, false, "", false, false);
	}

	/**
	 * A complete message with contact oContact as the workers file it: the PCM file written block
	 * by block and its row; mine (sent from this device) is heard, the other's counts as unread.
	 */
	static RowMsgHeader Filed(RowContact oContact, boolean bMine, long lAgoMs, int iBlocks)
	{
		long dtRecorded = System.currentTimeMillis() - lAgoMs;
		RowMsgHeader oRow = new RowMsgHeader(oContact._id, bMine ? "Ann" : oContact.sDisplayName, bMine ? Config.DeviceKey_Get() : "other-device", "k" + lAgoMs, dtRecorded, dtRecorded, 0, 8000, !bMine, false, "m" + lAgoMs);
		oRow.CreateAudioFile();
		for (int iBlock = 0; iBlock < iBlocks; iBlock++)
		{
			byte[] baPcm = new byte[16000];
			new Random(iBlock).nextBytes(baPcm);
			oRow.WriteAudioBytes(baPcm, false);
		}
		oRow.CloseAudioFile();
		oRow.bComplete = true;
		if (bMine)
			oRow.DtListenedToSet();
		else
			oContact.UpdateUnreadMessages(1);
		MsgList.Insert(oRow);
		ContactList.Update(oContact);
		return oRow;
	}

	/**
	 * What the server holds of a message, as a receiver's downloader fetches it (under the key
	 * sDestKey), once the last packet told it the message is whole: the gunzipped blocks in order.
	 */
	static byte[] Uploaded(String sDestKey, String sKey) throws Exception
	{
		Cmd_GetMsgBlock[] oaCmd = new Cmd_GetMsgBlock[1];
		AppHarness.IdleUntil("whole message on the server", 20, () -> {
			oaCmd[0] = new Cmd_GetMsgBlock(sDestKey, sKey, 0, 100);
			return oaCmd[0].RunIP(ThreadUtil_CmdRun.PerformXferSocket()) && oaCmd[0].oResponse.sError.equals("-83");
		});
		ByteArrayOutputStream oUploaded = new ByteArrayOutputStream();
		for (Cmd_GetMsgBlock.Cmd_GetMsgBlock_ResponseOne oBlock : ((Cmd_GetMsgBlock.Cmd_GetMsgBlock_Response) oaCmd[0].oResponse).oaCmd_GetMsgBlock_ResponseOne)
			oUploaded.write(Util_Compress.UnCompressByteArray(oBlock.bAudioData));
		return oUploaded.toByteArray();
	}

	/** A finger down and up on the view. */
	static void Tap(View oView)
	{
		long dtNow = SystemClock.uptimeMillis();
		oView.dispatchTouchEvent(MotionEvent.obtain(dtNow, dtNow, MotionEvent.ACTION_DOWN, 20, 20, 0));
		oView.dispatchTouchEvent(MotionEvent.obtain(dtNow, dtNow + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	/** A quick stroke to the left across the view. */
	static void SwipeLeft(View oView)
	{
		long dtNow = SystemClock.uptimeMillis();
		oView.dispatchTouchEvent(MotionEvent.obtain(dtNow, dtNow, MotionEvent.ACTION_DOWN, 400, 200, 0));
		oView.dispatchTouchEvent(MotionEvent.obtain(dtNow, dtNow + 20, MotionEvent.ACTION_MOVE, 250, 200, 0));
		oView.dispatchTouchEvent(MotionEvent.obtain(dtNow, dtNow + 40, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	static class Peer
	{
		final String sID, sCode, sPassword;
		final String sCodeKey;

		/** Another phone (device id sID) takes its own code. */
		Peer(String sID, String sCode, String sToMe)
		{
			this.sID = sID;
			this.sCode = sCode;
			this.sPassword = sCode + "-pw";
			sCodeKey = ((Cmd_ConnectCodeAdd.Cmd_ConnectCodeAdd_Response) Run(new Cmd_ConnectCodeAdd(sCode, sPassword, sToMe, "", "", "", sCode, sCode, false, false, false, "", false, false))).sConnectCodeKey;
		}

		/** Runs oCmd with this phone's id and code in the app's statics, then puts the app's back. */
		<T extends Cmd_Response> T Run(Cmd_Base oCmd)
		{
			String sMyID = Global.sDeviceID, sMyCode = Config.ConnectCode_Get(), sMyPassword = Config.ConnectCodePassword_Get();
			Global.sDeviceID = sID;
			Config.ConnectCode_Set(sCode);
			Config.ConnectCodePassword_Set(sPassword);
			try
			{
				oCmd.RunIP(ThreadUtil_CmdRun.PerformXferSocket());
			}
			finally
			{
				Global.sDeviceID = sMyID;
				Config.ConnectCode_Set(sMyCode);
				Config.ConnectCodePassword_Set(sMyPassword);
			}
			@SuppressWarnings("unchecked") T oResponse = (T) oCmd.oResponse;
			return oResponse;
		}

		/** Starts a message to sTo as ThreadUtil_SendMessage does; returns its block base key. */
		String Start(String sTo, String sToPassword)
		{
			return this.<Cmd_AddNewMsg.Cmd_AddNewMsg_Response>Run(new Cmd_AddNewMsg(sTo, sToPassword, 8000, sCode, "")).sBlockBaseKey;
		}

		/** Uploads gzip blocks iFirst.. of raw PCM, then the last-packet marker if bLast. */
		void Upload(String sKey, int iFirst, boolean bLast, byte[]... baaPcm)
		{
			String sMyID = Global.sDeviceID;
			Global.sDeviceID = sID;
			for (byte[] baPcm : baaPcm)
				SendMsgBlock.Run(sKey, iFirst++, false, false, Util_Compress.CompressByteArray(baPcm));
			if (bLast)
				SendMsgBlock.Run(sKey, iFirst, true, false, new byte[2]);
			Global.sDeviceID = sMyID;
		}
	}

	/**
	 * The microphone: every read fills the buffer with samples that differ per block (negative
	 * ones too), a little slower than the test, and keeps what it gave as 16-bit little-endian.
	 */
	static class Mic implements ShadowAudioRecord.AudioRecordSource
	{
		private final ByteArrayOutputStream oHeard = new ByteArrayOutputStream();
		volatile int iReads = 0;

		Mic()
		{
			ShadowAudioRecord.setSource(this);
		}

		@Override
		public synchronized int readInShortArray(short[] saBuffer, int iOffset, int iSize, boolean bBlocking)
		{
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
			}
			for (int iIndex = iOffset; iIndex < iOffset + iSize; iIndex++)
			{
				saBuffer[iIndex] = (short) (iIndex * 37 - iReads * 1000);
				oHeard.write(saBuffer[iIndex]);
				oHeard.write(saBuffer[iIndex] >> 8);
			}
			iReads++;
			return iSize;
		}

		synchronized byte[] Heard()
		{
			return oHeard.toByteArray();
		}
	}
}
