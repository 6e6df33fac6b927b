/*
 * Drives a spoken browser over either contacts or groups. LoadContacts binds the layout views and
 * gives each one the shake manager's touch listener. LoadContactData fills and sorts the row list.
 * ShowContacts, the volume handlers and ChangeContact move iContactIndex and then call SetContact,
 * which redraws the text and speaks the selection. LoadContacts must run before ShowContacts or
 * HideContacts, and LoadContactData must run before anything that reads oaRowContact, because both
 * fields start null. OnTap stops playback and opens the recording activity for the selected row.
 */
package com.melvilor.talktome.TTM;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Audio.Activity_RecordMsg;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Util.FormatInterval;
import com.melvilor.talktome.Util.ShakeMgr;
import com.bellara.Util.Util_Formatting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TTMContacts extends TTMBase
{
private TextView oTVContactsHeader;
private TextView oTVContactsDisplayName;
private TextView oTVContactsContactCode;
private TextView oTVContactsLastMessageAt;
private TextView oTVContactsNumMessages;
private TextView oTVInstructions1;
private TextView oTVInstructions2;
private TextView oTVInstructions3;
private TextView oTVInstructions4;

/**
 * Set by ShowContacts so that the next SetContact call puts the contacts or groups word before the
 * spoken name; SetContact clears it after one use.
 */
private boolean bFirstContact;
/**
 * True when the list holds groups rather than contacts; it picks the header, the second
 * instruction line and the spoken prefix.
 */
private boolean bGroups;

/**
 * Rows for the current mode, sorted by display name; LoadContactData rebuilds it from scratch on
 * every call.
 */
private ArrayList<RowContact> oaRowContact;
/**
 * Position of the selected row in oaRowContact; the volume handlers wrap it at both ends.
 */
private int iContactIndex;

// ===============================================================================================
// Lifecycle
// ===============================================================================================

// -----------------------------------------------------------------------------------------------
public TTMContacts(ShakeMgr oShakeMgr)
{
  super(oShakeMgr);
}

/**
 * Root layout of the screen, set by LoadContacts; Show and Hide only toggle its visibility.
 */
private RelativeLayout oRLContactsMain;

// -----------------------------------------------------------------------------------------------
public void HideContacts()
{
  oRLContactsMain.setVisibility(View.GONE);
}

// -----------------------------------------------------------------------------------------------
public void ShowContacts()
{
  oRLContactsMain.setVisibility(View.VISIBLE);
  bFirstContact = true;
  SetContact();
}

// -----------------------------------------------------------------------------------------------
public RowContact CurrentContact()
{
  RowContact oRCResult = null;

  // Returns null rather than throwing when the index is past the end, which is the case for an
  // empty list at index 0.
  if (iContactIndex < oaRowContact.size())
  {
    oRCResult = oaRowContact.get(iContactIndex);
  }

  return oRCResult;
}

// -----------------------------------------------------------------------------------------------
public void ChangeContact(int iContactID)
{
  for (int iCi = 0; iCi < oaRowContact.size(); iCi++)
  {
    if (oaRowContact.get(iCi)._id == iContactID)
    {
      // Choosing the contact that is already selected does nothing, so its details are not spoken
      // again; an ID not in the list also leaves the selection unchanged.
      if (iCi != iContactIndex)
      {
        iContactIndex = iCi;
        SetContact();
      }
      break;
    }
  }
}

// -----------------------------------------------------------------------------------------------
public boolean ShowingGroups()
{
  return bGroups;
}

// -----------------------------------------------------------------------------------------------
public void LoadContacts(Context oContext, View oView)
{
  // Each lookup result is stored in its field and passed to the shake manager in the same
  // statement.
  oShakeMgr.SetOnTouchListener(oContext, oRLContactsMain = (RelativeLayout)oView.findViewById(R.id.TTMContacts_RelativeLayout_Main));
  oShakeMgr.SetOnTouchListener(oContext, oTVContactsHeader = (TextView)oView.findViewById(R.id.TTMContacts_TextView_ContactsHeader));
  oShakeMgr.SetOnTouchListener(oContext, oTVContactsDisplayName = (TextView)oView.findViewById(R.id.TTMContacts_TextView_DisplayName));
  oShakeMgr.SetOnTouchListener(oContext, oTVContactsContactCode = (TextView)oView.findViewById(R.id.TTMContacts_TextView_ContactID));
  oShakeMgr.SetOnTouchListener(oContext, oTVContactsLastMessageAt = (TextView)oView.findViewById(R.id.TTMContacts_TextView_LastMessageAt));
  oShakeMgr.SetOnTouchListener(oContext, oTVContactsNumMessages = (TextView)oView.findViewById(R.id.TTMContacts_TextView_NumMessages));
  oShakeMgr.SetOnTouchListener(oContext, oTVInstructions1 = (TextView)oView.findViewById(R.id.TTMContacts_TextView_Instructions1));
  oShakeMgr.SetOnTouchListener(oContext, oTVInstructions2 = (TextView)oView.findViewById(R.id.TTMContacts_TextView_Instructions2));
  oShakeMgr.SetOnTouchListener(oContext, oTVInstructions3 = (TextView)oView.findViewById(R.id.TTMContacts_TextView_Instructions3));
  oShakeMgr.SetOnTouchListener(oContext, oTVInstructions4 = (TextView)oView.findViewById(R.id.TTMContacts_TextView_Instructions4));
}

// ===============================================================================================
// Processing
// ===============================================================================================

// -----------------------------------------------------------------------------------------------
public void LoadContactData(boolean bGroups)
{
  // Switching between contacts and groups restarts at the first row; reloading the same mode keeps
  // the position.
  if (this.bGroups != bGroups)
  {
    iContactIndex = 0;
  }
  
  this.bGroups = bGroups;
  
  oaRowContact = new ArrayList<RowContact>();
  
  // The mode is passed as two opposite flags.
  for (RowContact oRowContact : ContactList.Iter(!bGroups, bGroups))
  {
    oaRowContact.add(oRowContact);
  }
  
  // Clamps a position that the reloaded list no longer reaches, e.g. index 5 with 3 rows becomes
  // 0; an empty list leaves it at 0.
  if (iContactIndex >= oaRowContact.size())
  {
    iContactIndex = 0;
  }
  
  // Sorting runs after the clamp, so a kept index points at whichever row now sits at that sorted
  // position.
  Collections.sort(oaRowContact, new RowContactKeyComparator());
}

// -----------------------------------------------------------------------------------------------
public void SetContact()
{
  // Requires a non-empty list: get throws IndexOutOfBoundsException when oaRowContact has no rows.
  RowContact oCurrentRowContact = oaRowContact.get(iContactIndex);
  
  int iUnreadMsgs = oCurrentRowContact.GetUnreadMessages();
  
  // The third argument to each SetTextToScreenWidth call is a dip value converted through
  // oUtilSize: 50 for the header, 60 for the name, 40 for the code and 30 for the detail lines.
  SetTextToScreenWidth(oTVContactsHeader, Const.ResourceString(!bGroups ? R.string.TTMCONTACTS_HEADER : R.string.TTMGROUPS_HEADER), Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(50));
  SetTextToScreenWidth(oTVContactsDisplayName, oCurrentRowContact.sDisplayName, Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(60));
  SetTextToScreenWidth(oTVContactsContactCode, oCurrentRowContact.sContactCode, Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(40));
  // The code line is hidden when it would only repeat the name, compared ignoring case, e.g. name
  // "ann" with code "ANN".
  oTVContactsContactCode.setVisibility(oCurrentRowContact.sDisplayName.equalsIgnoreCase(oCurrentRowContact.sContactCode) ? View.GONE : View.VISIBLE);
  
  String sLastMessageAt = Const.ResourceString(R.string.CONTACT_ROW_LAST_MESSAGE_AT) + " ";
  
  // A last-message time of 0 is shown as the never text instead of being formatted as an interval.
  if (oCurrentRowContact.dtLastMsg == 0)
  {
    sLastMessageAt += Const.ResourceString(R.string.CONTACT_ROW_NEVER);
  }
  else
  {
    sLastMessageAt += FormatInterval.FormatDate_Interval(oCurrentRowContact.dtLastMsg);
  }
  
  SetTextToScreenWidth(oTVContactsLastMessageAt, sLastMessageAt, Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(30));
  
  // Joins the new-messages label and the unread count, then a comma, then the total label and the
  // total, e.g. 2 unread of 9 in all.
  String sUnreadMsgs = Const.ResourceString(R.string.CONTACT_ROW_NEW_MESSAGES) + ": " + Util_Formatting.FormatInt(iUnreadMsgs) + ", ";
  sUnreadMsgs += Const.ResourceString(R.string.CONTACT_ROW_TOTAL_MESSAGES) + ": " + Util_Formatting.FormatInt(oCurrentRowContact.iTotalMsgs);

  SetTextToScreenWidth(oTVContactsNumMessages, sUnreadMsgs, Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(30));
  
  int iInstructions1ResID;
  
  // Picks the wording for none, one or several unread messages for the first instruction line.
  if (iUnreadMsgs == 0)
  {
    iInstructions1ResID = R.string.TTMCONTACTS_INSTRUCTIONS1_NO_MESSAGES;
  }
  else if (iUnreadMsgs == 1)
  {
    iInstructions1ResID = R.string.TTMCONTACTS_INSTRUCTIONS1_ONE_MESSAGE;
  }
  else
  {
    iInstructions1ResID = R.string.TTMCONTACTS_INSTRUCTIONS1_N_MESSAGES;
  }
  
  SetTextToScreenWidth(oTVInstructions1, Const.ResourceString(iInstructions1ResID), Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(30));
  SetTextToScreenWidth(oTVInstructions2, Const.ResourceString(bGroups ? R.string.TTMCONTACTS_INSTRUCTIONS2B : R.string.TTMCONTACTS_INSTRUCTIONS2A), Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(30));
  SetTextToScreenWidth(oTVInstructions3, Const.ResourceString(R.string.TTMCONTACTS_INSTRUCTIONS3), Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(30));
  SetTextToScreenWidth(oTVInstructions4, Const.ResourceString(R.string.TTMCONTACTS_INSTRUCTIONS4), Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(30));
  
  String sMsg = "";
  
  // Only the first announcement after ShowContacts gets the contacts or groups prefix; later moves
  // speak just the name.
  if (bFirstContact)
  {
    sMsg = Const.ResourceString(!bGroups ? R.string.TALK_CONTACTS : R.string.TALK_GROUPS) + " ";
    bFirstContact = false;
  }
  
  // The name is spoken first, then one of three unread phrases; when the verbose setting is on,
  // the matching instruction is added after a comma, e.g. 3 unread gives "3", the many-messages
  // phrase, then its instruction.
  Application_TalkToMe.Speak(sMsg + oaRowContact.get(iContactIndex).sDisplayName);
  
  if (iUnreadMsgs == 0)
  {
    Application_TalkToMe.Speak(Const.ResourceString(R.string.TALK_MESSAGES_NO_NEW) + (Config.TalkToMeVerbose_Get() ? (", " + Const.ResourceString(R.string.TALK_CONTACTS_INSTRUCTIONS_NO_MESSAGES)) : ""), null, false);
  }
  else if (iUnreadMsgs == 1)
  {
    Application_TalkToMe.Speak(Const.ResourceString(R.string.TALK_MESSAGES_ONE) + (Config.TalkToMeVerbose_Get() ? (", " + Const.ResourceString(R.string.TALK_CONTACTS_INSTRUCTIONS_ONE_MESSAGE)) : ""), null, false);
  }
  else
  {
    Application_TalkToMe.Speak(iUnreadMsgs + " " + Const.ResourceString(R.string.TALK_MESSAGES_MANY) + (Config.TalkToMeVerbose_Get() ? (", " + Const.ResourceString(R.string.TALK_CONTACTS_INSTRUCTIONS_N_MESSAGES)) : ""), null, false);
  }
}

// -----------------------------------------------------------------------------------------------
public void OnVolumeDown()
{
  // Moves forward and wraps: with 3 rows, index 2 becomes 3 and then 0.
  iContactIndex++;
  
  if (iContactIndex >= oaRowContact.size())
  {
    iContactIndex = 0;
  }
  
  SetContact();
}

// -----------------------------------------------------------------------------------------------
public void OnVolumeUp()
{
  // Moves back and wraps: index 0 becomes -1 and then size minus 1, which is 2 for 3 rows.
  iContactIndex--;
  
  if (iContactIndex < 0)
  {
    iContactIndex = oaRowContact.size() - 1;
  }
  
  SetContact();
}

// -----------------------------------------------------------------------------------------------
public void OnTap(Activity oActivity)
{
  // Playback is stopped before the recording activity starts.
  StopPlaying();
  
  Activity_RecordMsg.Run(oActivity, oaRowContact.get(iContactIndex), true);
}

// -----------------------------------------------------------------------------------------------
class RowContactKeyComparator implements Comparator<RowContact>
{
  /**
   * Orders rows by display name with String.compareTo, which is case-sensitive, so "Zoe" sorts
   * before "adam" because uppercase letters have lower code points.
   */
  @Override
  public int compare(RowContact oRowContactA, RowContact oRowContactB)
  {
    return oRowContactA.sDisplayName.compareTo(oRowContactB.sDisplayName);
  }
}
}
