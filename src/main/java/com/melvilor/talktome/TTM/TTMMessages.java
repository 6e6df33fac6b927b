/*
 * Drives a spoken message screen that is navigated with buttons. It loads the message headers for
 * one contact, or for every contact when the contact is null (read with id 0), sorts them by
 * descending key, counts the unheard ones, and shows and speaks a header-screen summary. The
 * position is held in iMsgIndex plus two sentinel flags: bOnFirstMsg for the header screen in
 * front of the list and bOnLastMsg for past the end. OnVolumeDown and OnVolumeUp move the
 * position, and SetMessage redraws whichever state applies. When autoplay is requested, the end of
 * the spoken summary triggers PlayNewMsgs, which queues every unheard header on the sequence
 * player and moves the screen to each message as it starts. LoadMessages must run before
 * everything else, because every other method uses the views it binds.
 */
package com.melvilor.talktome.TTM;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Audio.Activity_RecordMsg;
import com.melvilor.talktome.Audio.OnePlayMsg;
import com.melvilor.talktome.Audio.PlayMsg_Actions;
import com.melvilor.talktome.Audio.PlaySeqMsgs;
import com.melvilor.talktome.Audio.PlaySeqMsgs_Actions;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Menus.List_Messages_Adapter;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Util.FormatInterval;
import com.melvilor.talktome.Util.ShakeMgr;
import com.melvilor.talktome.Util.TTSActions;
import com.bellara.Util.Util_Formatting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

//-------------------------------------------------------------------------------------------------------------------------------------
public class TTMMessages extends TTMBase implements PlayMsg_Actions
	{
	// ------------------------------------------------------------------------------------------------------------------------------
									  private RelativeLayout				 oRLMessagesMain;
                                      private TextView                       oTVMessageHeader;
                                      /**
                                       * Contact whose messages are loaded. Null means the list
                                       * holds messages from every contact, and several spoken and
                                       * shown texts switch on that.
                                       */
                                      private RowContact                     oRowContact;
	private ArrayList<RowMsgHeader>		  oaRowMsgHeader;	// summary of main menu messages
	/**
	 * Unheard headers in reverse of oaRowMsgHeader order, rebuilt by UpdateUnheardMsgCount.
	 * PlayNewMsgs queues them in this order.
	 */
	private ArrayList<RowMsgHeader> oaUnheardMsgs = null;

	// ------------------------------------------------------------------------------------------------------------------------------
									  private TextView						 oTVMsgCnt;
									  private TextView						 oTVMsgWho;
									  private TextView						 oTVMsgHeader;
									  private TextView						 oTVMsgStatus;
									  private ProgressBar					 oPBMsgPlayback;
									  private TextView						 oTVMsgTotalLen;

	//------------------------------------------------------------------
									  private PlaySeqMsgs					 oPlaySeqMsgs;

	// ------------------------------------------------------------------------------------------------------------------------------
                                      private LinearLayout                   oLLNoMsg;

	// ------------------------------------------------------------------------------------------------------------------------------
									  private TextView						 oTVDisplayName;
									  private TextView						 oTVLastMessageAt;
									  private TextView						 oTVNumMessages;

	// ------------------------------------------------------------------------------------------------------------------------------
									  private LinearLayout					 oLLMsg;

	// ------------------------------------------------------------------------------------------------------------------------------
									  private TextView						 oTVInstructions1;
									  private TextView						 oTVInstructions2;
									  private TextView						 oTVInstructions3;
									  private TextView						 oTVInstructions4;
									  private LinearLayout					 oLLInstructions1;

    //------------------------------------------------------------------
									private boolean bOnFirstMsg;
									/**
									 * True once stepped past the last message. iMsgIndex is then
									 * clamped to the last index, so stepping back shows that
									 * message again.
									 */
									private boolean bOnLastMsg;
					                /**
					                 * Zero-based index into oaRowMsgHeader of the shown message.
					                 * ShowMainMenu leaves it at 0 on the header screen.
					                 */
					                private int iMsgIndex;
                                    /**
                                     * Unheard count from the last UpdateUnheardMsgCount. It
                                     * decides which summary SpeakMainMenu speaks and whether
                                     * autoplay continues.
                                     */
                                    private int iUnheardMsgs;

	//------------------------------------------------------------------
	static class RowMsgHeaderKeyComparator implements Comparator<RowMsgHeader>
		{
		/**
		 * Compares B to A, so sorting gives descending key order and index 0 holds the largest
		 * key. The header screen treats that entry as the last message.
		 */
		public int compare(RowMsgHeader oRowMsgHeaderA, RowMsgHeader oRowMsgHeaderB) { return (oRowMsgHeaderB.Key().compareTo(oRowMsgHeaderA.Key())); }
		}

	//------------------------------------------------------------------
	class BuildMessageFields
		{
		public String sFrom = "";
		public String sTo = "";
		public String sReplyTo = "";
		public String sRecordedInterval = "";
		public String sMsgToSpeak = "";

		/**
		 * Builds the from, to and reply-to labels for one header, plus the sentence spoken before
		 * it. iMsgNum is spoken exactly as passed, so callers pass a 1-based position.
		 */
		public BuildMessageFields(RowMsgHeader oRowMsgHeader, int iMsgNum)
			{
			// The interval text is kept in its own field because callers also show or speak it
			// outside sMsgToSpeak.
			sRecordedInterval = FormatInterval.FormatDate_Interval(oRowMsgHeader.dtLocalRecorded);

			// Chooses between a message sent by this user and one received, as the list adapter
			// classifies it.
			int iViewType = List_Messages_Adapter.ViewType(oRowMsgHeader);				// me or not me

			// The contact found by iContactID gives the other side's name in both directions. For
			// a received group message it gives the group's name.
			RowContact oMsgRowContact = ContactList.FindContactByID(oRowMsgHeader.iContactID);  // this is who it was to
			if (iViewType == List_Messages_Adapter.VIEW_TYPE_MSG_ME)
				{
				sFrom = Const.ResourceString(R.string.WORD_ME);   // from me to contact
				sTo = oMsgRowContact.sDisplayName;
				// When the contact row is flagged as me, the reply text names both ends instead of
				// only the recipient.
				if (!oMsgRowContact.bMe)
					sReplyTo = Const.ResourceString(R.string.TALK_TO) + " " + sTo;
				else
					sReplyTo = Const.ResourceString(R.string.TALK_FROM) + " " + sFrom + " " + Const.ResourceString(R.string.TALK_TO) + " " + sTo;
				}
			else        // from contact
				{
				// For a group the contact's display name is the group, so the sender's name is
				// taken from the header's own sFromName.
				if (!oMsgRowContact.bGroup)   // contact 2 contact
					{
					sFrom = oMsgRowContact.sDisplayName;	//		  i am getting the contact row because it contains display name
					sTo = Const.ResourceString(R.string.WORD_ME);
					sReplyTo = Const.ResourceString(R.string.TALK_FROM) + " " + sFrom;
					}
				else					// contact to group
					{
                    sFrom = oRowMsgHeader.sFromName;
                    sTo = oMsgRowContact.sDisplayName;
					sReplyTo = Const.ResourceString(R.string.TALK_FROM) + " " + sFrom + " " + Const.ResourceString(R.string.TALK_TO) + " " + sTo;
					}
				}

			// The spoken text is the reply-to phrase, then new or old wording, then the message
			// number, then the recorded interval.
			StringBuilder oTalkMsg = new StringBuilder();
			oTalkMsg.append(sReplyTo).append(" ");
			// A listened-to time of 0 marks an unheard message, the same test
			// UpdateUnheardMsgCount uses.
			if (oRowMsgHeader.DtListenedToGet() == 0)
				{
				oTalkMsg.append(Const.ResourceString(R.string.TALK_NEW_MSG));
				}
			else
				{
				oTalkMsg.append(Const.ResourceString(R.string.TALK_MESSAGE));
				}

			oTalkMsg.append(" ").append(Const.ResourceString(R.string.TALK_NUMBER)).append(" ");
			oTalkMsg.append(iMsgNum);

			oTalkMsg.append(", ");
			oTalkMsg.append(Const.ResourceString(R.string.MSG_ROW_RECORDED)).append(" ").append(sRecordedInterval);
			sMsgToSpeak = oTalkMsg.toString();
			}
		}

//----------------------------------------------------------------------------------------
	public TTMMessages(ShakeMgr oShakeMgr) { super(oShakeMgr); }

	//------------------------------------------------------------------
 	public static void MakeSomeUnHeard()
        {
		// read in all the records, no contact id filter
		ArrayList<RowMsgHeader> oaRowMsgHeader = new ArrayList<RowMsgHeader>();
		// Contact id 0 reads every header with no contact filter.
		for (RowMsgHeader oRowMsgHeader : MsgList.Iter(0))
			oaRowMsgHeader.add(oRowMsgHeader);

		// Uses the same sort as the message screen, so the first three here are the first three
		// entries that screen would list.
		Collections.sort(oaRowMsgHeader, new RowMsgHeaderKeyComparator());

		// make the first three in sort order unheard
		if (oaRowMsgHeader.size() >= 3)
			{
			// Runs only with at least three headers; with fewer, none is changed. Clearing the
			// listened-to time makes each of the three count as unheard again.
			for (int iCnt=0; iCnt<3; iCnt++)
				{
				RowMsgHeader oRowMsgHeader = oaRowMsgHeader.get(iCnt);
                oRowMsgHeader.DtListenedToClear();
                }
			}
        }

	//------------------------------------------------------------------
	public void HideMessages()
		{
		// set which message tab is visible
		oRLMessagesMain.setVisibility(View.GONE);
		}

	/**
	 * Only toggles the root layout, which LoadMessages binds, so LoadMessages must have run.
	 */
	public void ShowMessages()
		{
		// set which message tab is visible
		oRLMessagesMain.setVisibility(View.VISIBLE);
		}

	//------------------------------------------------------------------
	public void LoadMessages(Context oContext, View oView)
		{
		// Each view is bound to its field and also registered with the shake manager's touch
		// listener. Every later method assumes these fields are set.
		oShakeMgr.SetOnTouchListener(oContext, oRLMessagesMain = (RelativeLayout) oView.findViewById(R.id.TTMMessages_RelativeLayout_Main));
		oShakeMgr.SetOnTouchListener(oContext, oTVMessageHeader = (TextView) oView.findViewById(R.id.TTMMessages_TextView_MessageHeader));

		oShakeMgr.SetOnTouchListener(oContext, oLLNoMsg = (LinearLayout) oView.findViewById(R.id.TTMMessages_LinearLayout_NoMsg));

		oShakeMgr.SetOnTouchListener(oContext, oTVDisplayName = (TextView) oView.findViewById(R.id.TTMMessages_TextView_DisplayName));
		oShakeMgr.SetOnTouchListener(oContext, oTVLastMessageAt = (TextView) oView.findViewById(R.id.TTMMessages_TextView_LastMessageAt));
		oShakeMgr.SetOnTouchListener(oContext, oTVNumMessages = (TextView) oView.findViewById(R.id.TTMMessages_TextView_NumMessages));

		oShakeMgr.SetOnTouchListener(oContext, oLLMsg = (LinearLayout) oView.findViewById(R.id.TTMMessages_LinearLayout_Msg));
		oShakeMgr.SetOnTouchListener(oContext, oTVMsgCnt = (TextView) oView.findViewById(R.id.TTMMessages_TextView_MsgCount));
		oShakeMgr.SetOnTouchListener(oContext, oTVMsgWho = (TextView) oView.findViewById(R.id.TTMMessages_TextView_MsgWho));
		oShakeMgr.SetOnTouchListener(oContext, oTVMsgHeader = (TextView) oView.findViewById(R.id.TTMMessages_TextView_MsgHeader));
		oShakeMgr.SetOnTouchListener(oContext, oTVMsgStatus = (TextView) oView.findViewById(R.id.TTMMessages_TextView_Status));
		oShakeMgr.SetOnTouchListener(oContext, oPBMsgPlayback = (ProgressBar) oView.findViewById(R.id.TTMMessages_ProgressBar_Playback));
		oShakeMgr.SetOnTouchListener(oContext, oTVMsgTotalLen = (TextView) oView.findViewById(R.id.TTMMessages_TextView_TotalLen));

		oShakeMgr.SetOnTouchListener(oContext, oTVInstructions1 = (TextView) oView.findViewById(R.id.TTMMessages_TextView_Instructions1));
		oShakeMgr.SetOnTouchListener(oContext, oTVInstructions2 = (TextView) oView.findViewById(R.id.TTMMessages_TextView_Instructions2));
		oShakeMgr.SetOnTouchListener(oContext, oTVInstructions3 = (TextView) oView.findViewById(R.id.TTMMessages_TextView_Instructions3));
		oShakeMgr.SetOnTouchListener(oContext, oTVInstructions4 = (TextView) oView.findViewById(R.id.TTMMessages_TextView_Instructions4));
		oShakeMgr.SetOnTouchListener(oContext, oLLInstructions1 = (LinearLayout) oView.findViewById(R.id.TTMMessages_LinearLayout_Instructions1));
		}

	//------------------------------------------------------------------
	private void UpdateUnheardMsgCount()
		{
        // build unheard messages list
        oaUnheardMsgs = new ArrayList<RowMsgHeader>();

        // walk the list to count new
		iUnheardMsgs = 0;
		// Walks from the end, so oaUnheardMsgs is built in reverse order. For example, with five
		// headers where entries 0 and 3 are unheard, entry 3 is added first with iListIndex 4,
		// then entry 0 with iListIndex 1.
		for (int iMi=oaRowMsgHeader.size(); iMi>0; iMi--)
			{
			// Reads with iMi-1 because the loop counter runs from size down to 1, not from size-1
			// down to 0.
			RowMsgHeader oRowMsgHeader = oaRowMsgHeader.get(iMi-1);

            // keep track of unheard messages
            if (oRowMsgHeader.DtListenedToGet() == 0)
                {
                // iListIndex is set only on unheard headers. PlayNewMsgs numbers them with it, and
                // PlaySeqMsgs_MsgStart subtracts 1 to get the screen position.
                iUnheardMsgs++;
                oaUnheardMsgs.add(oRowMsgHeader);

                // remember the 1-based position in the full list
                oRowMsgHeader.iListIndex = iMi;
                }
			}
        }

	//-----------------------------------------------------------------------------------------------------
	public void LoadMessagesForContact(RowContact oRowContact, boolean bNewMsgWhileHere, boolean bPlayNewMsgs, boolean bStartup)
        {
        // remember contact
        this.oRowContact = oRowContact;

        // get contact id
        int iRowContactID = oRowContact == null ? 0 : oRowContact._id;

        // now get list of all messages to this contact
        oaRowMsgHeader = new ArrayList<RowMsgHeader>();

		// read in all the records, just for this contact
        for (RowMsgHeader oRowMsgHeader : MsgList.Iter(iRowContactID))
			{
            // reset headers stored playback position
            oRowMsgHeader.fCurrentPlaybackPos = 0.0f;

			// add to the local (this contact) message summary list
			oaRowMsgHeader.add(oRowMsgHeader);
			}

		// sort the list
		Collections.sort(oaRowMsgHeader, new RowMsgHeaderKeyComparator());

        // now count the unheard messages
		UpdateUnheardMsgCount();

		// set the main menu line names
		ShowMainMenu(oRowContact, false);

		// speak the menu text
		SpeakMainMenu(bNewMsgWhileHere, bPlayNewMsgs, bStartup);
        }

	//-----------------------------------------------------------------------------------------------------
	// single message, may or may not have more
	public void SetMessage(boolean bAppendMsg, boolean bSilent)
		{
		// message buttons active when there is a message, off otherwise
		oLLMsg.setVisibility((bOnFirstMsg || bOnLastMsg) ? View.GONE : View.VISIBLE);
		// If either sentinel is set, the no-message panel is shown and the rest is skipped, so
		// iMsgIndex is never read on the header screen or past the end.
		oLLNoMsg.setVisibility((bOnFirstMsg || bOnLastMsg) ? View.VISIBLE : View.GONE);
		if (bOnFirstMsg || bOnLastMsg)
			return;

		//-------------------------------------------------------------
		RowMsgHeader oRowMsgHeader = oaRowMsgHeader.get(iMsgIndex);

		//-------------------------------------------------------------
		SetTextToScreenWidth(oTVMsgCnt, Const.ResourceString(R.string.WORD_MESSAGE) + " " + (iMsgIndex+1) + " " +
				Const.ResourceString(R.string.WORD_OF) + " " + oaRowMsgHeader.size() + " " + Const.ResourceString(R.string.WORD_MESSAGES), Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(60));

		//-------------------------------------------------------------
		BuildMessageFields oBuildMessageFields = new BuildMessageFields(oRowMsgHeader, iMsgIndex+1);
		// The sizes passed here and below are in dip, converted to pixels for the text fitting.
		SetTextToScreenWidth(oTVMsgWho, oBuildMessageFields.sFrom + " -> " + oBuildMessageFields.sTo, Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(60));

		//-------------------------------------------------------------
		String sMsg = Const.ResourceString(R.string.MSG_ROW_RECORDED) + ": " + oBuildMessageFields.sRecordedInterval +
				"(" + Util_Formatting.FormatDateMMDDYY_HHMMSSAA(oRowMsgHeader.dtServerRecorded) + ")";
		// The relative interval is followed by the server-recorded date in parentheses.
		SetTextToScreenWidth(oTVMsgHeader, sMsg, Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(50));

		//-------------------------------------------------------------
		SetTextToScreenWidth(oTVMsgTotalLen, FormatInterval.FormatDate_MMSS(oRowMsgHeader.iNumBlocks), Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(40));

        // Every time a message is shown, its playback starts again from the beginning.
        oRowMsgHeader.fCurrentPlaybackPos = 0.0f;

		//-------------------------------------------------------------
		oTVMsgStatus.setText("0.0");
		// The status text and progress bar are reset; the bar's maximum is the adapter's
		// SeekBarMax of the same block count used for the total length.
		oPBMsgPlayback.setProgress(0);
		// When not silent, the message is queued on the shared play manager with this object as
		// its PlayMsg_Actions, so PlayMsg_Complete runs when it finishes. bAppendMsg is passed
		// through unchanged.
		oPBMsgPlayback.setMax((int)List_Messages_Adapter.SeekBarMax(oRowMsgHeader.iNumBlocks));

		//-------------------------------------------------------------
		if (!bSilent)
            Application_TalkToMe.PlayMsgMgrGet().AddMsgToPlay(new OnePlayMsg(oTVMsgStatus, oPBMsgPlayback, oBuildMessageFields.sMsgToSpeak,
    				oRowMsgHeader, false, this, bAppendMsg, true));
		}

	//-----------------------------------------------------------------------------------------------------
	private void SpeakMainMenu(boolean bNewMsgWhileHere, boolean bPlayNewMsgs, boolean bStartup)
		{
		// a message arrived while here but nothing is unheard: nothing to say
		if (bNewMsgWhileHere && (iUnheardMsgs == 0))
			return;

		// interrupt current message and any queued
		oPlaySeqMsgs =  Application_TalkToMe.PlaySeqMsgsCancel();

		// make play new messages complete action
		TTSActions oTTSActions = new TTSActions()
			{
			// Runs once the summary finishes or is interrupted. It moves on to PlayNewMsgs only if
			// messages are still unheard and the player fetched above has not been cancelled
			// since.
			@Override public void TTSActions_UtteranceComplete(String sUtteranceTag)         // message stopped playing interrupted (user hit next/prev button), or just finished playing normally (end of msg or error)
				{
                // do we move to next message, or stop on end?
				if ((iUnheardMsgs > 0) && !oPlaySeqMsgs.Cancelled())
					PlayNewMsgs();
				}
			};

		// A new message arriving while here with nothing unheard returned before this point.
		// Otherwise PlaySeqMsgsCancel stopped playback and returned the player that PlayNewMsgs
		// uses. Without bPlayNewMsgs the callback is dropped, and it is passed only on the
		// one-unheard and many-unheard paths.
		oTTSActions = !bPlayNewMsgs ? null : oTTSActions;


		//------------------------------------------------------------------------------------------------
		StringBuilder oSBMessagesMenu = new StringBuilder();

		// enter messages words
		if (bStartup)
			oSBMessagesMenu.append(Const.ResourceString(R.string.APP_SPEAK_NAME)).append(", ");

		// When a message arrived while on this screen, the menu title and contact name are left
		// out and only the count wording is spoken.
		if (!bNewMsgWhileHere)
			{
			oSBMessagesMenu.append(Const.ResourceString(R.string.TALK_MESSAGE_MENU)).append(" ");

			if (oRowContact == null)             // coming from main menu
				oSBMessagesMenu.append(Const.ResourceString(R.string.TALK_ALL_CONTACTS)).append(" ");
			else                                        // coming from individual contact menu
				oSBMessagesMenu.append(oRowContact.sDisplayName).append(" ");
			}

		//------------------------------------------------------------------------------------------------
		if (iUnheardMsgs == 0)       // nothing new
			{
            // tell about the last message, if any
			if (oaRowMsgHeader.size() != 0)
				{
                // With nothing unheard, entry 0, the largest key, is described as the last message
                // and numbered 1.
                RowMsgHeader oRowMsgHeader = oaRowMsgHeader.get(0);
                BuildMessageFields oBuildMessageFields = new BuildMessageFields(oRowMsgHeader, 1);

				oSBMessagesMenu.append(Const.ResourceString(R.string.TALK_MESSAGES_LAST)).append(" ");
                // The reply-to phrase is added only for the all-contacts list, because a single
                // contact's name was already spoken above.
                if (oRowContact == null)
                    oSBMessagesMenu.append(oBuildMessageFields.sReplyTo).append(" ");
                oSBMessagesMenu.append(oBuildMessageFields.sRecordedInterval).append(" ");
				}

			// Spoken without a completion callback, so no autoplay follows on this path.
			Application_TalkToMe.Speak(oSBMessagesMenu.toString());

			// say tap to record message
            if ((oRowContact != null) || (oaRowMsgHeader.size() != 0))
                {
	        	// The tap-to-record prompt comes after a short silence, and only when a contact is
	        	// chosen or at least one message exists.
	        	Application_TalkToMe.AddSilence(10);
	        	Application_TalkToMe.Speak(Const.ResourceString(R.string.TALK_MESSAGES_TAP_TO_RECORD), null, false);
                }
			}
		else if (iUnheardMsgs == 1)
      		Application_TalkToMe.Speak(oSBMessagesMenu.append(", ").append(Const.ResourceString(R.string.TALK_MESSAGES_ONE)).toString(), oTTSActions);
		else
			Application_TalkToMe.Speak(oSBMessagesMenu.append(", ").append(iUnheardMsgs).append(" ").append(Const.ResourceString(R.string.TALK_MESSAGES_MANY)).toString(), oTTSActions);
		}

	//-----------------------------------------------------------------------------------------------------
	// returns true if we went to the main menu
	public boolean GotoMainMenu()
        {
        boolean bWentToMenu = false;

        // Returns false and does nothing when on the header screen or past the end. Otherwise it
        // recounts unheard messages, returns to the header screen and speaks the summary without
        // autoplay.
        if (bOnFirstMsg || bOnLastMsg)
            return (bWentToMenu);

        //-------------------------------------------------------------------------------
        UpdateUnheardMsgCount();

        // Passing bBuildOnly false resets iMsgIndex and the flags, which is what puts the screen
        // back on the header.
        ShowMainMenu(oRowContact, false);

        //-------------------------------------------------------------------------------
        SpeakMainMenu(false, false, false);

        bWentToMenu = true;
        return(bWentToMenu);
        }

	//-----------------------------------------------------------------------------------------------------
	private void ShowMainMenu(RowContact oRC, boolean bBuildOnly)
		{
		// positioned at the header?
		if (!bBuildOnly)
			{
			// Build-only callers keep their current position. Otherwise the position returns to
			// index 0 on the header screen, and SetMessage at the end shows the no-message panel.
			iMsgIndex = 0;
			bOnFirstMsg = true;
			bOnLastMsg = false;
			}

		//-----------------------------------------------------------------------------------------
		String sDisplayName;
		long dtLastMsg;
		if (oRC == null)	// all messages list
			{
			sDisplayName = Const.ResourceString(R.string.TALK_ALL_CONTACTS);
			// For all contacts, the last-message time is entry 0's local recorded time, or 0 when
			// the list is empty.
			dtLastMsg = oaRowMsgHeader.size() == 0 ? 0 : oaRowMsgHeader.get(0).dtLocalRecorded;
			}
		else        // only one persons messages
			{
			// For one contact, the time comes from the contact row rather than from the loaded
			// list.
			sDisplayName = oRC.sDisplayName;
			dtLastMsg = oRC.dtLastMsg;
			}

		//-----------------------------------------------------------------------------------------
		SetTextToScreenWidth(oTVMessageHeader, Const.ResourceString(R.string.TTMMESSAGES_HEADER), Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(40));

		//-----------------------------------------------------------------------------------------
		SetTextToScreenWidth(oTVDisplayName, sDisplayName, Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(60));

		//-----------------------------------------------------------------------------------------
		String sLastMessageAt = Const.ResourceString(R.string.CONTACT_ROW_LAST_MESSAGE_AT) + " ";
		// 0 means there has been no message, so the never wording is shown instead of a formatted
		// interval.
		if (dtLastMsg == 0)
			sLastMessageAt += Const.ResourceString(R.string.CONTACT_ROW_NEVER);
		else
			sLastMessageAt += FormatInterval.FormatDate_Interval(dtLastMsg);

		SetTextToScreenWidth(oTVLastMessageAt, sLastMessageAt, Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(40));

		//-----------------------------------------------------------------------------------------
		String sUnreadMsgs = Const.ResourceString(R.string.CONTACT_ROW_NEW_MESSAGES) + ": " + Util_Formatting.FormatInt(iUnheardMsgs) +
				", " + Const.ResourceString(R.string.CONTACT_ROW_TOTAL_MESSAGES) + ": " + Util_Formatting.FormatInt(oaRowMsgHeader.size());

		// Both counts come from the last UpdateUnheardMsgCount and the list size, so callers
		// recount before drawing.
		SetTextToScreenWidth(oTVNumMessages, sUnreadMsgs, Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(40));

		//-----------------------------------------------------------------------------------------
		boolean bNoContact = (oRC == null);
		boolean bNoMsgs = (oaRowMsgHeader.size() == 0);
		// The instructions are hidden only in the all-contacts view with an empty list.
		oLLInstructions1.setVisibility((bNoContact && bNoMsgs) ? View.GONE : View.VISIBLE);

		//-----------------------------------------------------------------------------------------
		SetTextToScreenWidth(oTVInstructions1, Const.ResourceString(R.string.TTMMESSAGES_INSTRUCTIONS1), Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(30));
		SetTextToScreenWidth(oTVInstructions2, Const.ResourceString(R.string.TTMMESSAGES_INSTRUCTIONS2), Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(30));
		SetTextToScreenWidth(oTVInstructions3, Const.ResourceString(R.string.TTMMESSAGES_INSTRUCTIONS3), Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(30));
		SetTextToScreenWidth(oTVInstructions4, Const.ResourceString(R.string.TTMMESSAGES_INSTRUCTIONS4), Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(30));

		//-----------------------------------------------------------------------------------------
		if (!bBuildOnly)
			SetMessage(false, false);
		}

	//-----------------------------------------------------------------------------------------------------
	public void PlayNewMsgs()
		{
		// positioned on a msg instead of the start menu
		bOnFirstMsg = false;
		// Clearing both flags puts the screen on a message, but iMsgIndex is set only as each
		// queued message starts. oPlaySeqMsgs must already hold the player returned in
		// SpeakMainMenu.
		bOnLastMsg = false;

		//------------------------------------------------------------------------------------------------
		oPlaySeqMsgs.SetPlaySeqMsgsActions(
		new PlaySeqMsgs_Actions()
			{
            // When the whole queue is done, the list is recounted, the header screen is redrawn,
            // and only its title and contact are spoken, without counts.
            @Override public void PlaySeqMsgs_Done()               // done playing the queued messages
                {
				// Screen updates are posted through AddCmd rather than run directly inside the
				// player callback.
				Application_TalkToMe.AddCmd(new Runnable() { @Override public void run()
					{
                    // re-count after playing messages
                    UpdateUnheardMsgCount();

                    // refresh screen and speak main menu
                    ShowMainMenu(oRowContact, false);

        			StringBuilder oSBMessagesMenu = new StringBuilder();
                    oSBMessagesMenu.append(Const.ResourceString(R.string.TALK_MESSAGE_MENU)).append(" ");
                    if (oRowContact == null)             // coming from main menu
                        oSBMessagesMenu.append(Const.ResourceString(R.string.TALK_ALL_CONTACTS)).append(" ");
                    else                                 // coming from individual contact menu
                        oSBMessagesMenu.append(oRowContact.sDisplayName).append(" ");
            		Application_TalkToMe.Speak(oSBMessagesMenu.toString());
					}});
                }

			// Called just before each queued message plays, so the screen follows the audio.
			@Override public void PlaySeqMsgs_MsgStart(final OnePlayMsg oOneMsg)     // message about to be played
				{
                Application_TalkToMe.AddCmd(new Runnable() { @Override public void run()
                    {
                    // The header's 1-based iListIndex from UpdateUnheardMsgCount maps back to its
                    // screen position. SetMessage is silent because the queued OnePlayMsg already
                    // carries the spoken text.
                    iMsgIndex = oOneMsg.oMsgToPlay.iListIndex - 1;

                    // append=true, silent=true
                    SetMessage(true, true);     // set message data
                    }});
				}
			});


		//------------------------------------------------------------------------------------------------
        // add the messages to the list
        for (int iAi=0; iAi<oaUnheardMsgs.size(); iAi++)
            {
            RowMsgHeader oRowMsgHeader = oaUnheardMsgs.get(iAi);
			// Each message is numbered by its position in the full list rather than among the
			// unheard ones; for example, the unheard entry at index 3 is announced as number 4.
			// These OnePlayMsg objects get null actions instead of this object.
			BuildMessageFields oBuildMessageFields = new BuildMessageFields(oRowMsgHeader, oRowMsgHeader.iListIndex);
            oPlaySeqMsgs.AddMsgToPlay(new OnePlayMsg(oTVMsgStatus, oPBMsgPlayback, oBuildMessageFields.sMsgToSpeak,
            										 oRowMsgHeader, false, null, true, false));
            }

        // start playing messages
		oPlaySeqMsgs.AddMsgDone();
		}

	//-----------------------------------------------------------------------------------------------------
	public void OnVolumeDown()
		{
        //-----------------------------------------------------------------------------------------------
        // at the end? say all done
        if (bOnLastMsg)
			{
			// Past the end, the only effect is the spoken notice; the no-message panel stays
			// shown.
			Application_TalkToMe.Speak(Const.ResourceString(R.string.TALK_NO_MORE_MESSAGES));
			return;
			}

        //-----------------------------------------------------------------------------------------------
        // on the start menu? move to first
        if (bOnFirstMsg)
            {
            // From the header screen, the first step shows index 0, which ShowMainMenu left there.
            // With an empty list the screen stays on the header and nothing is spoken.
            if (oaRowMsgHeader.size() > 0 )
                bOnFirstMsg = false;
            }
        else
            {
            iMsgIndex++;
            // Stepping past the end clamps back to the last index and sets bOnLastMsg. For
            // example, with 3 messages, stepping from index 2 gives 3, which is reset to 2 and
            // followed by the end notice.
            if (iMsgIndex >= oaRowMsgHeader.size())
                {
                iMsgIndex = oaRowMsgHeader.size()-1;
                bOnLastMsg = true;
                Application_TalkToMe.Speak(Const.ResourceString(R.string.TALK_NO_MORE_MESSAGES));
                }
            }

        // Shows the current message and queues its description to be spoken, or shows the
        // no-message panel when a sentinel is set.
        SetMessage(false, false);
		}

	//-----------------------------------------------------------------------------------------------------
	public void OnVolumeUp()
		{
        //-----------------------------------------------------------------------------------------------
        // at the front? say all done
        if (bOnFirstMsg)
			{
			// On the header screen it only speaks, since there is nothing before it.
			Application_TalkToMe.Speak(Const.ResourceString(R.string.TALK_MESSAGES_NO_NEW));
			return;
			}

        //-----------------------------------------------------------------------------------------------
        if (bOnLastMsg)
            {
            // Leaving the past-the-end state shows the last message again, because iMsgIndex was
            // clamped there.
            if (oaRowMsgHeader.size() > 0 )
                bOnLastMsg = false;
            }
        else
            {
            iMsgIndex--;
            // Stepping back from index 0 returns to the header screen with iMsgIndex kept at 0.
            if (iMsgIndex < 0)
                {
                iMsgIndex = 0;
                bOnFirstMsg = true;
                Application_TalkToMe.Speak(Const.ResourceString(R.string.TALK_MESSAGES_NO_NEW));
                }
            }

        // The same redraw as in OnVolumeDown: a message is shown and queued for speech, or the
        // no-message panel is shown.
        SetMessage(false, false);
		}

	//-----------------------------------------------------------------------------------------------------
	public void OnTap(Activity oActivity)
		{
		// Stops playback first, then records a reply to the contact of the message at iMsgIndex;
		// on the header screen that is entry 0. Any Throwable, including the index error from an
		// empty list, is caught and ignored, so the tap does nothing further.
		try
			{
			// kill any messages currently playing
			StopPlaying();

			//-----------------------------------------------------------
            RowMsgHeader oMsgToRespondTo = oaRowMsgHeader.get(iMsgIndex);

			// find the contact the message belongs to
            RowContact oRowContact = ContactList.FindContactByID(oMsgToRespondTo.iContactID);

			// record a reply to that contact
			Activity_RecordMsg.Run(oActivity, oRowContact, true);
			}
		catch(Throwable oTh)
			{
			}
		}

    //------------------------------------------------------------------
    @Override public void PlayMsg_Complete(RowMsgHeader oMsgPlayed)
        {
        // update the heard/not heard counts in the menu without moving position
        UpdateUnheardMsgCount();

        // Recounts immediately but posts the redraw through AddCmd with bBuildOnly true. The
        // header counts update while the shown message and position stay where they are.
        Application_TalkToMe.AddCmd(new Runnable() { @Override public void run() { ShowMainMenu(oRowContact, true); }});
        }
	}
