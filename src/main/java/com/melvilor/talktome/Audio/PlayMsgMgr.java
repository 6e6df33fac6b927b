package com.melvilor.talktome.Audio;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Enum.Enum_PlayMsgCmd;
import com.melvilor.talktome.Menus.List_Messages;
import com.melvilor.talktome.Util.TTSActions;
import com.bellara.Util.ThreadUtil;
import com.bellara.Util.Timeout;
import com.bellara.Util.Util_Semaphore;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Single worker thread that plays only the latest requested message. It first speaks
 * oMsg.sToSpeak, then plays the message audio. A newer request supersedes the one in progress at
 * every wait point.
 */
public class PlayMsgMgr extends ThreadUtil {
	private static OnePlayMsg oStopMsg = new OnePlayMsg(null, "", null, true, null, false, false);

	private final ReentrantLock oMsgLock = new ReentrantLock();
	private final Util_Semaphore oMsgSem = new Util_Semaphore(0);
	private OnePlayMsg oMsgNext = null;

	@Override
	public void DoInBackground() {
		while (true) {
			// Blocks until AddMsgToPlay releases a permit. The loop then acts on whatever oMsgNext
			// holds at that moment: nothing once that message has completed.
			oMsgSem.Get();

			final OnePlayMsg oMsg = CurrentMessage();
			ThreadUtil_PlayMsg.WaitForStopped();
			if ((oMsg != null) && !oMsg.bStop) {
				final RowMsgHeader msgToPlay = oMsg.oMsgToPlay;
				msgToPlay.oOneMsg = oMsg;

				// Re-checked after waiting for the previous playback to stop. If a newer request
				// replaced oMsgNext, this one is dropped.
				if (oMsg == CurrentMessage()) {
					final AtomicBoolean bMsgReady = new AtomicBoolean(false);

					Application_TalkToMe.Speak(oMsg.sToSpeak, new TTSActions() {
						@Override
						public void TTSActions_UtteranceComplete(String sUtteranceTag) {
							bMsgReady.set(true);
						}
					}, !oMsg.bAppendMsg);

					Timeout oTimeout = new Timeout(30, .2f);
					// Ends early on timeout, on completion, or when a newer request arrives.
					while (oTimeout.Wait() && (oMsg == CurrentMessage()) && (!bMsgReady.get())) {
						// Wait until messages ready
					}

					if (oMsg == CurrentMessage()) {
						final AtomicBoolean bMsgPlayed = new AtomicBoolean(false);
						ThreadUtil_PlayMsg.Run(ContactList.FindContactByID(msgToPlay.iContactID), msgToPlay, null,
								oMsg.oPBMsgPlayback, null, Enum_PlayMsgCmd.START_AND_REPLACE_OTHER, null, oMsg.oTVMsgStatus, new PlayMsg_Actions() {
									@Override
									public void PlayMsg_Complete(RowMsgHeader oRowMsgHeader) {
										bMsgPlayed.set(true);
									}
								}, oMsg.bMarkPlayedAtStart);

						Timeout oTimeoutMsg = new Timeout(300, 1.0f);
						while (oTimeoutMsg.Wait() && (oMsg == CurrentMessage()) && (!bMsgPlayed.get())) {
							// Wait until message played
						}

						// Only a message still current gets its completion here, and it is cleared
						// so that neither a spare permit nor the next request plays or completes it
						// again. A superseded one already got it in AddMsgToPlay.
						oMsgLock.lock();
						try {
							if (oMsg == oMsgNext) {
								oMsgNext = null;
								PlayMsgComplete(oMsg);
							}
						} finally {
							oMsgLock.unlock();
						}
					}
				}
			}
		}
	}

	public PlayMsgMgr() {
		super("PlayMsgMgr");
		Start();
	}

	/**
	 * oMsgNext is null before the first request and after a message completes, and the stop
	 * message carries no action, so these are skipped.
	 */
	private void PlayMsgComplete(OnePlayMsg oMsg) {
		if ((oMsg != null) && (oMsg.oMsgToPlay != null) && (oMsg.oPlayMsg_Actions != null)) {
			oMsg.oPlayMsg_Actions.PlayMsg_Complete(oMsg.oMsgToPlay);
		}
	}

	/**
	 * Speech and playback are cut before taking the lock so the worker's wait loops end promptly.
	 * The displaced message is then completed before being replaced.
	 */
	public void AddMsgToPlay(OnePlayMsg oOneMsg) {
		Application_TalkToMe.ClearSpeech();
		ThreadUtil_PlayMsg.Cancel();
		oMsgLock.lock();
		try {
			PlayMsgComplete(oMsgNext);

			oMsgNext = oOneMsg;
			oMsgSem.Release();
		} finally {
			oMsgLock.unlock();
		}
	}

	public void AddMsgToPlay(List_Messages oListMessages, RowMsgHeader oCurrentMsg, int iMsgNum, int iResID, PlayMsg_Actions oPlayMsg_Actions,
			boolean bMarkPlayedAtStart) {

		AddMsgToPlay(new OnePlayMsg(oListMessages, Const.ResourceString(iResID) + " " + iMsgNum, oCurrentMsg,
				false, oPlayMsg_Actions, false, bMarkPlayedAtStart));
	}

	public void AddMsgToPlay(List_Messages oListMessages, RowMsgHeader oCurrentMsg, String sTalkMsg, PlayMsg_Actions oPlayMsg_Actions,
			boolean bAppendMsg, boolean bMarkPlayedAtStart) {
		AddMsgToPlay(new OnePlayMsg(oListMessages, sTalkMsg, oCurrentMsg,
				false, oPlayMsg_Actions, bAppendMsg, bMarkPlayedAtStart));
	}

	/**
	 * Queues the shared bStop sentinel, so the worker plays nothing.
	 */
	public void StopPlaying() {
		AddMsgToPlay(oStopMsg);
	}

	/**
	 * The worker compares this by identity against its own oMsg to detect that it was superseded.
	 */
	private OnePlayMsg CurrentMessage() {
		oMsgLock.lock();
		try {
			return oMsgNext;
		} finally {
			oMsgLock.unlock();
		}
	}
}
