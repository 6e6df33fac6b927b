/*
 * Adapter for contact rows. It inflates contact_row, binds its views into numbered slots, and
 * fills them from the RowContact stored in each item. Rows show the name, the code, when the last
 * message was sent, and unread and total counts. The row background changes when unread messages
 * exist, and the edit button opens the group or contact editor. Items are keyed by the string that
 * List_Contacts builds and compared case-insensitively.
 */
package com.melvilor.talktome.Menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.Enum.Enum_Menu;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Util.FormatInterval;
import com.bellara.List.List_Adapter_NItems;
import com.bellara.List.List_Data;
import com.bellara.List.List_Data_ViewItems;
import com.bellara.Util.Util_Formatting;

import java.util.Comparator;

//<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>//
class List_Contacts_Adapter extends List_Adapter_NItems
{
  /**
   * Static initialisers run in declaration order, so the view slots get 0 to 5 and the data slots
   * below get 0 and 1. NUM_ITEMS is the larger of the two counts (6).
   */
  private static int iMenuID = 0;
  private static final int MENU_TEXTVIEW_DISPLAY_NAME = iMenuID++;
  private static final int MENU_TEXTVIEW_CONTACT_ID = iMenuID++;
  private static final int MENU_TEXTVIEW_LAST_MESSAGE_AT = iMenuID++;
  private static final int MENU_TEXTVIEW_NUM_MESSAGES = iMenuID++;
  private static final int MENU_BUTTON_NEW_MSG = iMenuID++;
  private static final int MENU_LINEARLAYOUT_MSG = iMenuID++;

  // ---------------------------- //
  private static int iDataID = 0;
  public static final int DATA_STRING_KEY = iDataID++;
  public static final int DATA_ROW_CONTACT = iDataID++;

  // ---------------------------- //
  private static final int NUM_ITEMS = Math.max(iMenuID, iDataID);

  // ---------------------------- //
  public Context oContext;
  public Enum_Menu eMenu;

  public List_Contacts_Adapter(Context context)
  {
    super(context, NUM_ITEMS);

    // Normal and pressed colours are the same, so a click leaves no visible highlight.
    SetClickColor(0xFF000000, 0xFF000000);
  }

  @Override
  @SuppressLint("InflateParams")
  public View InflateView(List_Data_ViewItems oVD)
  {
    // Inflated with no parent; the list base class attaches the view.
    View oView = oInflator.inflate(R.layout.contact_row, null);

    // In the MSGS menu the edit button is removed from layout, not just hidden.
    if(eMenu == Enum_Menu.MSGS) oView.findViewById(R.id.ContactRow_Button_Edit).setVisibility(View.GONE);

    return oView;
  }

  // ========================================================= //
  @Override
  public void SetViewItems(View oView, List_Data_ViewItems oListRowData)
  {
    // Caching the views in slots lets SetViewData run without repeated findViewById calls.
    oListRowData.MenuItemSet(MENU_TEXTVIEW_DISPLAY_NAME, oView.findViewById(R.id.ContactRow_TextView_DisplayName));
    oListRowData.MenuItemSet(MENU_TEXTVIEW_LAST_MESSAGE_AT, oView.findViewById(R.id.ContactRow_TextView_LastMessageAt));
    oListRowData.MenuItemSet(MENU_TEXTVIEW_NUM_MESSAGES, oView.findViewById(R.id.ContactRow_TextView_NumMessages));
    oListRowData.MenuItemSet(MENU_BUTTON_NEW_MSG, oView.findViewById(R.id.ContactRow_Button_Edit));
    oListRowData.MenuItemSet(MENU_TEXTVIEW_CONTACT_ID, oView.findViewById(R.id.ContactRow_TextView_ContactID));

    // The label is set only outside MSGS, because in MSGS the button is gone. CONTACTS gets the
    // contact label and every other menu gets the group label.
    if(eMenu != Enum_Menu.MSGS)
    {
      if(eMenu == Enum_Menu.CONTACTS) oListRowData.MenuItemGetButton(MENU_BUTTON_NEW_MSG).setText(Const.ResourceString(R.string.CONTACT_ROW_BUTTON_EDIT_CONTACT));
      else oListRowData.MenuItemGetButton(MENU_BUTTON_NEW_MSG).setText(Const.ResourceString(R.string.CONTACT_ROW_BUTTON_EDIT_GROUP));
    }

    oListRowData.MenuItemSet(MENU_LINEARLAYOUT_MSG, oView.findViewById(R.id.MessageRow_LinearLayout_Contact));
  }

  // ========================================================= //
  @Override
  public void SetViewData(List_Data_ViewItems oListRowData, boolean bReused)
  {
    final RowContact oRowContact = (RowContact)oListRowData.DataItemGet(DATA_ROW_CONTACT);
    int iUnreadMsgs = oRowContact.GetUnreadMessages();

    // The text may use the screen width minus 130 dip, which leaves room for the button beside it.
    int iAvailWidth = Application_TalkToMe.oUtilSize.ScreenPixelWidth() - Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(130);

    // The name is shrunk only if it would not fit at the 30 dip size; the code line starts from 24
    // dip.
    Application_TalkToMe.oUtilSize.SetPaintToFitTextIfSmaller(oListRowData.MenuItemGetTextView(MENU_TEXTVIEW_DISPLAY_NAME), oRowContact.sDisplayName, iAvailWidth, Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(30));
    Application_TalkToMe.oUtilSize.SetPaintToFitTextIfSmaller(oListRowData.MenuItemGetTextView(MENU_TEXTVIEW_CONTACT_ID), Const.ResourceString(R.string.CONTACT_ROW_CONTACT_ID) + " " + oRowContact.sContactCode, iAvailWidth, Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(24));

    // A zero dtLastMsg means no message yet, so a "never" string is shown in place of an interval.
    if(oRowContact.dtLastMsg == 0) oListRowData.MenuItemGetTextView(MENU_TEXTVIEW_LAST_MESSAGE_AT).setText(Const.ResourceString(R.string.CONTACT_ROW_NEVER));
    else oListRowData.MenuItemGetTextView(MENU_TEXTVIEW_LAST_MESSAGE_AT).setText(FormatInterval.FormatDate_Interval(oRowContact.dtLastMsg));
    oListRowData.MenuItemGetTextView(MENU_TEXTVIEW_NUM_MESSAGES).setText(Const.ResourceString(R.string.CONTACT_ROW_NEW_MESSAGES) + ": " +  Util_Formatting.FormatInt(iUnreadMsgs) + ", " + Const.ResourceString(R.string.CONTACT_ROW_TOTAL_MESSAGES) + ": " +  Util_Formatting.FormatInt(oRowContact.iTotalMsgs));
    // The listener is attached on every bind, so a reused row view opens the contact it now shows.
    oListRowData.MenuItemGetButton(MENU_BUTTON_NEW_MSG).setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick(View v)
      {
        if(oRowContact.bGroup) Activity_AddGroup.Run(oContext, false, oRowContact);
        else Activity_AddContact.Run(oContext, false, oRowContact);
      }
    });

    // Any non-zero unread count picks the unread border, and zero picks the plain one.
    oListRowData.MenuItemGetLinearLayout(MENU_LINEARLAYOUT_MSG).setBackgroundResource(iUnreadMsgs != 0 ? R.drawable.border_msg_other_unread : R.drawable.border_msg_me);
  }

  // ========================================================= //
  @Override
  public boolean KeyUseKey()
  {
    // Turns on keyed mode, so the base adapter orders and finds items through Key and
    // KeyComparitor.
    return(true);
  }

  // ========================================================= //
  @Override
  public String Key(List_Data oLD)
  {
    String sText1 = (String) oLD.DataItemGet(DATA_STRING_KEY);

    return(sText1);
  }

  // ========================================================= //
  @Override
  public Comparator<String> KeyComparitor()
  {
    // Case is ignored, so "anna" and "Anna" sort together. For newest-first keys the digit prefix
    // decides the order.
    return new Comparator<String>()
    {
      @Override public int compare(String o1, String o2)
      {
        return o1.compareToIgnoreCase(o2);
      }
    };
  }

  // ========================================================= //
  public static List_Data CreateItem(String sKey, RowContact oRowContact)
  {
    // Both slots must be set, because Key and SetViewData cast them without null checks.
    List_Data oListData = new List_Data(0, NUM_ITEMS);

    oListData.DataSet(List_Contacts_Adapter.DATA_STRING_KEY, sKey);
    oListData.DataSet(List_Contacts_Adapter.DATA_ROW_CONTACT, oRowContact);

    return oListData;
  }
}
