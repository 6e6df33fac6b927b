/*
 * Plays queued messages one after another by handing each to a PlayMsgMgr and waiting for its
 * completion before taking the next. Callers queue messages with AddMsgToPlay, set the actions,
 * then call AddMsgDone to start the thread; the actions must be set first because the loop calls
 * them unconditionally. The cancel flag set by StopPlaying ends the loop between messages or while
 * one plays.
 */
package com.melvilor.talktome.Audio;

import com.melvilor.talktome.DB.RowMsgHeader;
import com.bellara.Util.ThreadUtil;
import com.bellara.Util.Util;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlaySeqMsgs extends ThreadUtil {
	private final PlayMsgMgr oPlayMsgMgr;
	private final ConcurrentLinkedQueue<OnePlayMsg> oaMsgsToPlay = new ConcurrentLinkedQueue<OnePlayMsg>();
	private final AtomicBoolean bCancelled = new AtomicBoolean(false);
	private PlaySeqMsgs_Actions oPlaySeqMsgs_Actions;

	@Override
	public void DoInBackground() {
		while (!bCancelled.get()) {
			// An empty queue means every message has played, so Done is reported once and the
			// thread ends.
			OnePlayMsg oOneMsg = oaMsgsToPlay.poll();
			if (oOneMsg == null) {
				oPlaySeqMsgs_Actions.PlaySeqMsgs_Done();
				break;
			}

			ThreadUtil_PlayMsg.WaitForStopped();
			if (bCancelled.get()) {
				break;
			}

			final AtomicBoolean bMsgPlayed = new AtomicBoolean(false);
			oPlaySeqMsgs_Actions.PlaySeqMsgs_MsgStart(oOneMsg);

			// Replaces any actions the message carried, so completion only sets this flag.
			oOneMsg.oPlayMsg_Actions = new PlayMsg_Actions() {
				@Override
				public void PlayMsg_Complete(RowMsgHeader oRowMsgHeader) {
					bMsgPlayed.set(true);
				}
			};
			oPlayMsgMgr.AddMsgToPlay(oOneMsg);

			// Checks every 500 ms; on cancel the manager is told to stop and Done is not reported.
			while (!bMsgPlayed.get()) {
				if (bCancelled.get()) {
					oPlayMsgMgr.StopPlaying();
					return;
				}
				Util.Sleep(500);
			}
		}
	}

	public PlaySeqMsgs(PlayMsgMgr oPlayMsgMgr) {
		super("PlaySeqMsgs");
		this.oPlayMsgMgr = oPlayMsgMgr;
	}

	public boolean Cancelled() {
		return bCancelled.get();
	}

	public void StopPlaying() {
		ThreadUtil_PlayMsg.Cancel();
		Close();
	}

	public void SetPlaySeqMsgsActions(PlaySeqMsgs_Actions oPlaySeqMsgs_Actions) {
		this.oPlaySeqMsgs_Actions = oPlaySeqMsgs_Actions;
	}

	public boolean Active() {
		boolean bActive = false;
		if (!bCancelled.get()) {
			if (oaMsgsToPlay.size() > 0) {
				bActive = true;
			} else {
				if (ThreadUtil_PlayMsg.IsActive()) {
					bActive = true;
				}
			}
		}
		return bActive;
	}

	public void AddMsgDone() {
		Start();
	}

	public void AddMsgToPlay(OnePlayMsg oPlayMsg) {
		oaMsgsToPlay.add(oPlayMsg);
	}

	private void Close() {
		bCancelled.set(true);
	}
}
