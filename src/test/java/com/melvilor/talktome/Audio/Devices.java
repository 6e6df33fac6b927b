package com.melvilor.talktome.Audio;

import com.bellara.Util.Util_Compress;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.Web.Cmd_GetMsgBlock;
import com.melvilor.talktome.Web.ThreadUtil_CmdRun;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * The devices of the message tests: this JVM's app is "ann", other phones are Peers; the Mic is
 * the host's microphone.
 */
class Devices
{
	/** The app starts as "ann" with oaContacts (AppHarness.StartAsAnn) and opens tab iTab. */
	static TabActivity_TalkToMe StartApp(int iTab, RowContact... oaContacts)
	{
		TabActivity_TalkToMe oTabs = AppHarness.StartAsAnn(oaContacts).get();
		AppHarness.IdleUntil("device key", 20, () -> !Config.DeviceKey_Get().equals(""));
		AppHarness.Tab(oTabs, iTab);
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
