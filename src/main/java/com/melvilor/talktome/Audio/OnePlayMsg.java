/*
 * Holds one playback request: text to speak, the message header, stop, append and
 * mark-played-at-start flags, a callback, and optional target views. All three constructors funnel
 * into the full one. One shorter form is for callers holding a List_Messages and leaves the status
 * views null. The other is for callers holding a status TextView and ProgressBar and leaves the
 * list null. Every field is public and can be changed after construction.
 */
package com.melvilor.talktome.Audio;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Menus.List_Messages;

public class OnePlayMsg {
	public List_Messages oListMessages;
	public String sToSpeak;
	public RowMsgHeader oMsgToPlay;
	public boolean bStop;
	public boolean bAppendMsg;
	public PlayMsg_Actions oPlayMsg_Actions;
	//
	public TextView oTVMsgStatus;
	public ProgressBar oPBMsgPlayback;
	//
	public boolean bMarkPlayedAtStart;

	/**
	 * Sets every field as given; the shorter constructors show that the list or the two views may
	 * be null.
	 */
	public OnePlayMsg(List_Messages oListMessages, String sToSpeak, RowMsgHeader oMsgToPlay, boolean bStop, PlayMsg_Actions oPlayMsg_Actions, boolean bAppendMsg, TextView oTVMsgStatus, ProgressBar oPBMsgPlayback, boolean bMarkPlayedAtStart) {
		this.oListMessages = oListMessages;
		this.sToSpeak = sToSpeak;
		this.oMsgToPlay = oMsgToPlay;
		this.bStop = bStop;
		this.oPlayMsg_Actions = oPlayMsg_Actions;
		this.bAppendMsg = bAppendMsg;
		this.oTVMsgStatus = oTVMsgStatus;
		this.oPBMsgPlayback = oPBMsgPlayback;
		this.bMarkPlayedAtStart = bMarkPlayedAtStart;
	}

	/**
	 * For list-based callers; oTVMsgStatus and oPBMsgPlayback stay null.
	 */
	public OnePlayMsg(List_Messages oListMessages, String sToSpeak, RowMsgHeader oMsgToPlay, boolean bStop, PlayMsg_Actions oPlayMsg_Actions, boolean bAppendMsg, boolean bMarkPlayedAtStart) {
		this(oListMessages, sToSpeak, oMsgToPlay, bStop, oPlayMsg_Actions, bAppendMsg, null, null, bMarkPlayedAtStart);
	}

	/**
	 * For view-based callers; oListMessages stays null.
	 */
	public OnePlayMsg(TextView oTVMsgStatus, ProgressBar oPBMsgPlayback, String sToSpeak, RowMsgHeader oMsgToPlay, boolean bStop, PlayMsg_Actions oPlayMsg_Actions, boolean bAppendMsg, boolean bMarkPlayedAtStart) {
		this(null, sToSpeak, oMsgToPlay, bStop, oPlayMsg_Actions, bAppendMsg, oTVMsgStatus, oPBMsgPlayback, bMarkPlayedAtStart);
	}
}
