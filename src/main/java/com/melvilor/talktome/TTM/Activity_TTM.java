/*
 * Drives a hands-free messaging screen that switches between a message list, a contact list, a
 * group list and one contact's messages, tracked in eTTMState. ShakeMgr turns volume keys, swipes
 * and taps into callbacks, and each callback is dispatched by state to TTMContacts or TTMMessages,
 * which share that one ShakeMgr. Swipes step through the menus via ChangeMenu; the OFF step speaks
 * a closing phrase and finishes the activity. Incoming or locally created messages are wrapped in
 * a Runnable passed to Application_TalkToMe.AddCmd and routed by the state captured on arrival.
 * OnCreate must build both helpers before any Show method runs, since each one touches both.
 */
package com.melvilor.talktome.TTM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Audio.ThreadUtil_PlayMsg;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Menus.Activity_Expired;
import com.melvilor.talktome.Menus.ScreenOff_Actions;
import com.melvilor.talktome.Menus.ScreenOnOffReceiver;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Util.AdUtil;
import com.melvilor.talktome.Util.Notify;
import com.melvilor.talktome.Util.Notify_Actions;
import com.melvilor.talktome.Util.ShakeMgr;
import com.melvilor.talktome.Util.ShakeMgrActions;
import com.bellara.Util.ActivityParms;
import com.bellara.Util.ActivityUtil;

public class Activity_TTM extends ActivityUtil implements ShakeMgrActions, Notify_Actions, ScreenOff_Actions
	{
	private final static String sActivityName = "Activity_TTM";

	/**
	 * Menu states the activity moves between; each carries a fixed int from 0 to 4 returned by
	 * Value().
	 */
	enum Enum_TTMState
		{
		MESSAGES(0),
		CONTACTS(1),
		GROUPS(2),
		CONTACTS_MESSAGES(3),
		OFF(4);

		private final int iValue;

		public int Value()
			{
			return iValue;
			}

		Enum_TTMState(int value)
			{
			this.iValue = value;
			}
		}

	/**
	 * Assigned only by ShowContacts, ShowGroups, ShowContactsMsgs and ShowMessages, and read by
	 * the key, gesture, back and message callbacks to pick a handler; ChangeTo(OFF) finishes
	 * without changing it.
	 */
	private Enum_TTMState eTTMState;
	private final ShakeMgr oShakeMgr = new ShakeMgr();

	private TTMContacts oTTMContacts;
	private TTMMessages oTTMMessages;
	private LinearLayout oAdViewLL;
	private LinearLayout oLLBlack;
	private LinearLayout oLLVisible;

	public Activity_TTM()
		{
		super(sActivityName);
		}

	/**
	 * Packs the contact (may be null) and then the tab index into the intent; OnCreate reads them
	 * back in the same order, so both sides must change together.
	 */
	public static void Run(Activity oActivity, RowContact oRowContact, int iCurrentTab)
		{
		Intent oIntent = new Intent(oActivity, Activity_TTM.class);
		ActivityParms oParms = AddParms(oIntent);
		oParms.AddParm(oRowContact);
		oParms.AddParm(iCurrentTab);
		oActivity.startActivity(oIntent);
		}

	public static boolean Active()
		{
		return ActivityUtil.ActivityExists(sActivityName);
		}

	/**
	 * Same path as ShowGroups except that LoadContactData gets false and the tab is set to
	 * contacts.
	 */
	public void ShowContacts()
		{
		this.eTTMState = Enum_TTMState.CONTACTS;
		this.oTTMMessages.HideMessages();
		this.oTTMContacts.LoadContactData(false);
		this.oTTMContacts.ShowContacts();

		TabActivity_TalkToMe.TTMTabChange(TabActivity_TalkToMe.TAB_CONTACTS);
		}

	public void ShowGroups()
		{
		this.eTTMState = Enum_TTMState.GROUPS;
		this.oTTMMessages.HideMessages();
		this.oTTMContacts.LoadContactData(true);
		this.oTTMContacts.ShowContacts();

		TabActivity_TalkToMe.TTMTabChange(TabActivity_TalkToMe.TAB_GROUPS);
		}

	/**
	 * Opens the messages of whichever contact TTMContacts currently has selected, forwarding both
	 * flags and passing false for the startup argument.
	 */
	private void ShowContactsMsgs(boolean bNewMsgWhileHere, boolean bPlayNewMsgs)
		{
		this.oTTMContacts.HideContacts();
		this.oTTMMessages.ShowMessages();
		this.eTTMState = Enum_TTMState.CONTACTS_MESSAGES;
		this.oTTMMessages.LoadMessagesForContact(this.oTTMContacts.CurrentContact(), bNewMsgWhileHere, bPlayNewMsgs, false);

		TabActivity_TalkToMe.TTMTabChange(TabActivity_TalkToMe.TAB_MSGS);
		}

	/**
	 * Passes a null contact with playing enabled; bStartup is true only when called from OnCreate.
	 */
	public void ShowMessages(boolean bStartup)
		{
		this.oTTMContacts.HideContacts();
		this.oTTMMessages.ShowMessages();
		this.eTTMState = Enum_TTMState.MESSAGES;
		this.oTTMMessages.LoadMessagesForContact(null, false, true, bStartup);

		TabActivity_TalkToMe.TTMTabChange(TabActivity_TalkToMe.TAB_MSGS);
		}

	@Override
	public void OnCreate(Bundle savedInstanceState)
		{
		// OnDestroy removes this registration under the same name, and ScreenOff finishes the
		// activity.
		ScreenOnOffReceiver.AddScreenNotification(Activity_TTM.sActivityName, this);
		Config.TalkToMeScreenOff_Get();

		OrientationLocked();

		setContentView(R.layout.ttm);

		// Read in the order Run added them: contact first, then tab index.
		ActivityParms oParms = GetParms(getIntent());
		RowContact oRowContact = (RowContact) oParms.GetParm();
		int iCurrentTab = (Integer) oParms.GetParm();

		RelativeLayout oRLMain = (RelativeLayout) findViewById(R.id.TTM_RelativeLayout_Main);
		this.oShakeMgr.OnCreate(this, this, oRLMain);

		// Both helpers must exist before the Show calls below, since each Show method uses both.
		this.oTTMContacts = new TTMContacts(this.oShakeMgr);
		this.oTTMMessages = new TTMMessages(this.oShakeMgr);

		View oRootView = this.findViewById(android.R.id.content);
		this.oTTMContacts.LoadContacts(this, oRootView);
		this.oTTMMessages.LoadMessages(this, oRootView);

		// let other modules know we are up and running for TalkToMe
		Application_TalkToMe.TalkToMeSet(true);

		// Example: TAB_GROUPS with no groups and a null contact falls through to
		// ShowMessages(true); the same tab with a contact opens that contact's messages.
		if (iCurrentTab == TabActivity_TalkToMe.TAB_CONTACTS)
			{
			this.ShowContacts();
			}
		else if (iCurrentTab == TabActivity_TalkToMe.TAB_GROUPS && ContactList.GroupExists())
			{
			this.ShowGroups();
			}
		else if (oRowContact == null)
			{
			this.ShowMessages(true);
			}
		else
			{
			// ShowContacts loads the contact data before ChangeContact selects by _id, and
			// ShowContactsMsgs then reads that selection through CurrentContact().
			this.ShowContacts();
			this.oTTMContacts.ChangeContact(oRowContact._id);
			this.ShowContactsMsgs(false, true);
			}

		this.oLLBlack = (LinearLayout) this.findViewById(R.id.TTM_LinearLayout_Black);
		this.oLLVisible = (LinearLayout) this.findViewById(R.id.TTM_LinearLayout_Visible);
		this.SetBlackScreen();

		this.oAdViewLL = (LinearLayout) this.findViewById(R.id.AdView_LL);
		this.SetupAd();
		}

	private void SetBlackScreen()
		{
		// With either layout missing, nothing is spoken and visibility is left untouched.
		if (this.oLLBlack == null || this.oLLVisible == null)
			{
			return;
			}

		// When the screen-off setting is on, the black overlay replaces the normal content and the
		// spoken hint tells the user to shake.
		boolean bBlackScreen = Config.TalkToMeScreenOff_Get();
		if (bBlackScreen)
			{
			Application_TalkToMe.Speak("Screen turned off, shake to restore");
			}
		this.oLLBlack.setVisibility(bBlackScreen ? View.VISIBLE : View.GONE);
		this.oLLVisible.setVisibility(bBlackScreen ? View.GONE : View.VISIBLE);
		}

	private void SetupAd()
		{
		AdUtil.SetupAddAllTypes(this, this.oAdViewLL, AdSize.SMART_BANNER, R.string.ADUNIT_TAB_ACTIVITY_TALK_TO_ME, 0);
		}

	@Override
	protected void OnResume()
		{
		this.oShakeMgr.OnResume();
		// Message notifications are registered only while resumed; OnPause removes them and stops
		// playback.
		Notify.AddNotification(this);

		// Checked on every resume, so returning to this screen after expiry opens
		// Activity_Expired.
		if (Config.Expired_Get())
			{
			Activity_Expired.Run(this);
			}
		}

	@Override
	protected void OnPause()
		{
		this.oShakeMgr.OnPause();
		Notify.RemoveNotification(this);
		Application_TalkToMe.StopPlaying();
		}

	@Override
	public void OnStop()
		{
		}

	@Override
	public void OnDestroy()
		{
		// Clears the flag set in OnCreate.
		Application_TalkToMe.TalkToMeSet(false);
		ScreenOnOffReceiver.RemoveScreenNotification(Activity_TTM.sActivityName);
		}

	private void ExitTTM()
		{
		Application_TalkToMe.Speak(Const.ResourceString(R.string.TALK_DONE));
		}

	@Override
	public boolean OnBackPressed()
		{
		// Back is consumed only in CONTACTS_MESSAGES; in CONTACTS or GROUPS the done phrase is
		// spoken and false is returned so default handling proceeds, and in MESSAGES false is
		// returned silently.
		boolean bHandled = false;
		// Sampled before StopPlaying so a press that interrupts playback only stops it and stays
		// on the message view.
		boolean bPlaying = ThreadUtil_PlayMsg.IsActive();
		this.oTTMMessages.StopPlaying();

		switch (this.eTTMState)
			{
			case CONTACTS:
			case GROUPS:
				this.ExitTTM();
				break;

			case CONTACTS_MESSAGES:
				if (bPlaying == false)
					{
					// Go back out to the contact or group list
					if (this.oTTMContacts.ShowingGroups())
						{
						this.ShowGroups();
						}
					else
						{
						this.ShowContacts();
						}
					}
				bHandled = true;
				break;

			default:
				break;
			}

		return bHandled;
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
		{
		// Keys that ShakeMgr consumes never reach the base class.
		return this.oShakeMgr.OnKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
		}

	/**
	 * Entering CONTACTS, GROUPS or OFF cancels sequential playback first; OFF also resets the tab
	 * to messages before finishing.
	 */
	private void ChangeTo(Enum_TTMState eState)
		{
		switch (eState)
			{
			case MESSAGES:
				this.ShowMessages(false);
				break;

			case CONTACTS:
				Application_TalkToMe.PlaySeqMsgsCancel();
				this.ShowContacts();
				break;

			case GROUPS:
				Application_TalkToMe.PlaySeqMsgsCancel();
				this.ShowGroups();
				break;

			case OFF:
				Application_TalkToMe.PlaySeqMsgsCancel();
				this.ExitTTM();
				TabActivity_TalkToMe.TTMTabChange(TabActivity_TalkToMe.TAB_MSGS);
				this.finish();
				break;

			default:
				break;
			}
		}

	/**
	 * Forwards its argument unchanged; the argument is the state to move to, not OFF.
	 */
	private void ChangeToOFF(Enum_TTMState eNextState)
		{
		this.ChangeTo(eNextState);
		}

	/**
	 * Forward (swipe left) runs MESSAGES, CONTACTS, GROUPS only if a group exists, then back to
	 * MESSAGES; backward (swipe right) reverses it. Example: CONTACTS with no groups and a forward
	 * swipe goes to MESSAGES.
	 */
	private void ChangeMenu(boolean bNextMenu)
		{
		// Sampled before the stop below so the switch sees whether anything was playing when the
		// swipe arrived.
		boolean bPlaySeqMsgsActive = Application_TalkToMe.PlaySeqMsgsActive();
		boolean bPlaying = ThreadUtil_PlayMsg.IsActive();

		// stop any playing messages so menu switching does not wait for the voice to finish
		Application_TalkToMe.PlayMsgMgrGet().StopPlaying();

		switch (this.eTTMState)
			{
			case MESSAGES:
				// A swipe that interrupts playback, or that GotoMainMenu reports it handled,
				// leaves the menu unchanged.
				if (bPlaySeqMsgsActive == false && bPlaying == false && !this.oTTMMessages.GotoMainMenu())
					{
					if (bNextMenu)
						{
						this.ChangeTo(Enum_TTMState.CONTACTS);
						}
					else
						{
						this.ChangeToOFF(ContactList.GroupExists() ? Enum_TTMState.GROUPS : Enum_TTMState.CONTACTS);
						}
					}
				break;

			case CONTACTS:
				if (bNextMenu == false)
					{
					this.ChangeTo(Enum_TTMState.MESSAGES);
					}
				else if (ContactList.GroupExists())
					{
					this.ChangeTo(Enum_TTMState.GROUPS);
					}
				else
					{
					this.ChangeToOFF(Enum_TTMState.MESSAGES);
					}
				break;

			case GROUPS:
				if (bNextMenu == false)
					{
					this.ChangeTo(Enum_TTMState.CONTACTS);
					}
				else
					{
					this.ChangeToOFF(Enum_TTMState.MESSAGES);
					}
				break;

			case CONTACTS_MESSAGES:
				// During sequential playback the swipe keeps the current contact; otherwise it
				// returns to whichever list the contact came from.
				if (bPlaySeqMsgsActive == false)
					{
					this.ChangeTo(this.oTTMContacts.ShowingGroups() ? Enum_TTMState.GROUPS : Enum_TTMState.CONTACTS);
					}
				break;

			default:
				break;
			}
		}

	@Override
	public void ShakeMgrActions_ShakeOccurred()
		{
		}

	@Override
	public void ShakeMgrActions_OnVolumeDown()
		{
		// Each volume, swipe-up/down and tap handler stops message playback before acting.
		this.oTTMMessages.StopPlaying();

		switch (this.eTTMState)
			{
			case MESSAGES:
				this.oTTMMessages.OnVolumeDown();
				break;

			case CONTACTS:
			case GROUPS:
				this.oTTMContacts.OnVolumeDown();
				break;

			case CONTACTS_MESSAGES:
				this.oTTMMessages.OnVolumeDown();
				break;

			default:
				break;
			}
		}

	@Override
	public void ShakeMgrActions_OnVolumeUp()
		{
		this.oTTMMessages.StopPlaying();

		switch (this.eTTMState)
			{
			case MESSAGES:
				this.oTTMMessages.OnVolumeUp();
				break;

			case CONTACTS:
			case GROUPS:
				this.oTTMContacts.OnVolumeUp();
				break;

			case CONTACTS_MESSAGES:
				this.oTTMMessages.OnVolumeUp();
				break;

			default:
				break;
			}
		}

	@Override
	public void ShakeMgrActions_OnSwipeUp()
		{
		// Handle swiping up as Down
		this.ShakeMgrActions_OnVolumeDown();
		}

	@Override
	public void ShakeMgrActions_OnSwipeDown()
		{
		// Handle swiping down as Up
		this.ShakeMgrActions_OnVolumeUp();
		}

	@Override
	public void ShakeMgrActions_OnSwipeLeft()
		{
		this.ChangeMenu(true);
		}

	@Override
	public void ShakeMgrActions_OnSwipeRight()
		{
		this.ChangeMenu(false);
		}

	@Override
	public void ShakeMgrActions_OnTap()
		{
		// In a list state a tap opens the selected contact's messages; in CONTACTS_MESSAGES it
		// goes to TTMContacts instead.
		this.oTTMMessages.StopPlaying();

		switch (this.eTTMState)
			{
			case MESSAGES:
				this.oTTMMessages.OnTap(this);
				break;

			case CONTACTS:
			case GROUPS:
				this.ShowContactsMsgs(false, true);
				break;

			case CONTACTS_MESSAGES:
				this.oTTMContacts.OnTap(this);
				break;

			default:
				break;
			}
		}

	/**
	 * Switches lists first when the contact's bGroup disagrees with the current one, then selects
	 * it; an id not found in ContactList is ignored. Example: bCurrentlyGroups true, contact not a
	 * group, so ShowContacts then ChangeContact.
	 */
	private void ChangeToContact(int iContactID, boolean bCurrentlyGroups)
		{
		// If not up, then we do not know about them...
		RowContact oRowContact = ContactList.FindContactByID(iContactID);
		if (oRowContact != null)
			{
			if (bCurrentlyGroups && !oRowContact.bGroup)
				{
				// Need to go to contacts
				this.ShowContacts();
				}
			else if (!bCurrentlyGroups && oRowContact.bGroup)
				{
				// Need to go to groups
				this.ShowGroups();
				}

			this.oTTMContacts.ChangeContact(oRowContact._id);
			}
		}

	@Override
	public void NotifyActions_MessageReceived(final RowMsgHeader oRowMsgHeader)
		{
		// Captured now so the Runnable routes on the state at arrival, even if the state changes
		// before it runs.
		final Activity_TTM.Enum_TTMState eHoldTTMState = this.eTTMState;

		Application_TalkToMe.AddCmd(new Runnable()
			{
			@Override
			public void run()
				{
				switch (eHoldTTMState)
					{
					case MESSAGES:
						Activity_TTM.this.oTTMMessages.LoadMessagesForContact(null, true, true, false);
						break;

					case CONTACTS:
						Activity_TTM.this.ChangeToContact(oRowMsgHeader.iContactID, false);
						break;

					case GROUPS:
						Activity_TTM.this.ChangeToContact(oRowMsgHeader.iContactID, true);
						break;

					case CONTACTS_MESSAGES:

						// Call test to see if we should jump to group view
						Activity_TTM.this.ChangeToContact(oRowMsgHeader.iContactID, Activity_TTM.this.oTTMContacts.ShowingGroups());
						// After selecting the sender, reloads that contact's messages with the
						// new-message flag set.
						Activity_TTM.this.ShowContactsMsgs(true, true);
						break;

					case OFF:

						// ignore - should not get here
						break;
					}
				}
			});
		}

	@Override
	public void NotifyActions_LocalMessageCreated(RowMsgHeader oRowMsgHeader)
		{
		// Locally created messages take exactly the same path as received ones.
		this.NotifyActions_MessageReceived(oRowMsgHeader);
		}

	@Override
	public void ScreenOff()
		{
		// A screen turning off closes the activity.
		this.finish();
		}

	@Override
	public void ScreenOn()
		{

		}
	}
