/*
 * Handles a long press on a contact row by asking the user to confirm deleting every message for
 * that contact. It reads the RowContact stored in the row, builds a coloured message that names
 * the contact, and shows a Yes/No dialog owned by the given activity. Pressing Yes deletes the
 * messages by contact id and reloads the main tab so the list reflects the change. Pressing No
 * closes the dialog and does nothing else.
 */
package com.melvilor.talktome.Menus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.Enum.Enum_Menu;
import com.melvilor.talktome.FormatText.LLBuildDisplayStr;
import com.melvilor.talktome.FormatText.OneFormattedPiece;
import com.melvilor.talktome.FormatText.TextAttr;
import com.melvilor.talktome.R;
import com.bellara.List.List_Click;
import com.bellara.List.List_Data_ViewItems;

import java.util.LinkedList;

//<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>//
class ListContactOnLongClick extends List_Click
{
  /**
   * Owner of the confirmation dialog, so it must still be a live activity when a row is
   * long-pressed.
   */
  Activity oActivity;
  Enum_Menu eMenu;

  public ListContactOnLongClick(Activity p_oActivity, Enum_Menu p_eMenu)
  {
    oActivity = p_oActivity;
    eMenu = p_eMenu;
  }

  public void OnClick(View v, int iID, List_Data_ViewItems oViewItems, Boolean bLongClick)
  {
    // The row's contact slot is filled by List_Contacts_Adapter.CreateItem. It is final because
    // the dialog listener below captures it.
    final RowContact oRowContact = (RowContact)oViewItems.DataItemGet(List_Contacts_Adapter.DATA_ROW_CONTACT);

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // The same listener serves both buttons, so which tells Yes from No.
        switch (which)
        {
        case DialogInterface.BUTTON_POSITIVE:
          // The deletion runs only after the user confirms, and the reload comes after it so row
          // counts and backgrounds are refreshed.
          MsgList.DeleteByContactID(oRowContact._id);
          TabActivity_TalkToMe.Reload();
          break;

        case DialogInterface.BUTTON_NEGATIVE:
          //No button pressed of dialog
          break;
        }
      }
    };

    // The pieces are joined in order: first prompt, a space, the contact name in its own colour,
    // ". ", then the second prompt.
    LinkedList<TextAttr>oaText = new LinkedList<TextAttr>();
    oaText.add(new OneFormattedPiece(Const.ResourceString(R.string.LIST_CONTACTS_DELETE_ALL_MESSAGES_CONFIRMA)).Color(0xFF33A1C9));
    oaText.add(OneFormattedPiece.BlankSpace());
    oaText.add(new OneFormattedPiece(oRowContact.sDisplayName).Color(0xFFFF5A5A));
    oaText.add(new OneFormattedPiece(". "));
    oaText.add(new OneFormattedPiece(Const.ResourceString(R.string.LIST_CONTACTS_DELETE_ALL_MESSAGES_CONFIRMB)).Color(0xFF33A1C9));
    CharSequence sText = new LLBuildDisplayStr(oaText).Build();

    AlertDialog.Builder builder = new AlertDialog.Builder(oActivity);
    // The builder calls are chained so the dialog is shown as soon as it is configured.
    builder.setMessage(sText).setPositiveButton(Const.ResourceString(R.string.TR122_WORD_YES), dialogClickListener)
           .setNegativeButton(Const.ResourceString(R.string.TR122_WORD_NO), dialogClickListener).show();
  }
}
