/*
 * Adapter for device-contact rows. Each item carries three data slots: a sort key, a display name
 * and a contact code. The views are inflated from device_contact_row, their two text views are
 * cached in slots, and each is filled with text sized to fit the available width. Items are
 * ordered by their key string without regard to case.
 */
package com.melvilor.talktome.Menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.R;
import com.bellara.List.List_Adapter_NItems;
import com.bellara.List.List_Data;
import com.bellara.List.List_Data_ViewItems;

import java.util.Comparator;

//<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>//
class List_DeviceContacts_Adapter extends List_Adapter_NItems
{
  /**
   * Declaration order gives the view slots 0 and 1 and the data slots 0, 1 and 2, so NUM_ITEMS is
   * 3.
   */
  private static int iMenuID = 0;
  private static final int MENU_TEXTVIEW_DISPLAY_NAME = iMenuID++;
  private static final int MENU_TEXTVIEW_CONTACT_ID = iMenuID++;

  // ---------------------------- //
  private static int iDataID = 0;
  public static final int DATA_STRING_KEY = iDataID++;
  public static final int DATA_ROW_DISPLAY_NAME = iDataID++;
  public static final int DATA_ROW_CONTACT_CODE = iDataID++;

  // ---------------------------- //
  private static final int NUM_ITEMS = Math.max(iMenuID, iDataID);

  // ---------------------------- //
  public Context oContext;

  public List_DeviceContacts_Adapter(Context context)
  {
    super(context, NUM_ITEMS);

    // Normal and pressed colours are the same, so tapping shows no highlight.
    SetClickColor(0xFF000000, 0xFF000000);
  }

  // ========================================================= //
  @Override
  @SuppressLint("InflateParams")
  public View InflateView(List_Data_ViewItems oVD)
  {
    // Inflated with no parent; the list base class attaches it.
    View oView = oInflator.inflate(R.layout.device_contact_row, null);

    return(oView);
  }

  // ========================================================= //
  @Override
  public void SetViewItems(View oView, List_Data_ViewItems oListRowData)
  {
    // The contact-code text goes into the view registered under MENU_TEXTVIEW_CONTACT_ID.
    oListRowData.MenuItemSet(MENU_TEXTVIEW_DISPLAY_NAME, oView.findViewById(R.id.DeviceContactRow_TextView_ContactName));
    oListRowData.MenuItemSet(MENU_TEXTVIEW_CONTACT_ID, oView.findViewById(R.id.DeviceContactRow_TextView_EmailAddress));
  }

  // ========================================================= //
  @Override
  public void SetViewData(List_Data_ViewItems oListRowData, boolean bReused)
  {
    String sDisplayName = (String)oListRowData.DataItemGet(DATA_ROW_DISPLAY_NAME);
    String sContactCode = (String)oListRowData.DataItemGet(DATA_ROW_CONTACT_CODE);
    // The text width allowance is the screen width minus 130 dip, the same as in the contacts
    // list.
    int iAvailWidth = Application_TalkToMe.oUtilSize.ScreenPixelWidth() - Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(130);

    // Each line is shrunk only when it would not fit at its starting size: 30 dip for the name and
    // 24 dip for the code.
    Application_TalkToMe.oUtilSize.SetPaintToFitTextIfSmaller(oListRowData.MenuItemGetTextView(MENU_TEXTVIEW_DISPLAY_NAME), sDisplayName, iAvailWidth, Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(30));
    Application_TalkToMe.oUtilSize.SetPaintToFitTextIfSmaller(oListRowData.MenuItemGetTextView(MENU_TEXTVIEW_CONTACT_ID), sContactCode, iAvailWidth, Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(24));
  }

  // ========================================================= //
  @Override
  public boolean KeyUseKey()
  {
    // Turns on keyed mode, so add, delete and sort go through Key and KeyComparitor.
    return(true);
  }

  // ========================================================= //
  @Override public String Key(List_Data oLD)
  {
    // Returns the key slot set in CreateItem, which is the display name.
    String sText1 = (String)oLD.DataItemGet(DATA_STRING_KEY);

    return(sText1);
  }

  // ========================================================= //
  @Override public Comparator<String> KeyComparitor()
  {
    return new Comparator<String>()
    {
      @Override public int compare(String o1, String o2)
      {
        // Case-insensitive, so "bob" and "Bob" sort side by side.
        return o1.compareToIgnoreCase(o2);
      }
    };
  }

  // ========================================================= //
  public static List_Data CreateItem(String sKey, String sDisplayName, String sContactCode)
  {
    // The item is sized with NUM_ITEMS so all three data slots exist.
    List_Data oListData = new List_Data(0, NUM_ITEMS);

    // The key slot receives the display name, which gives name order under the comparator.
    oListData.DataSet(List_DeviceContacts_Adapter.DATA_STRING_KEY, sDisplayName);
    oListData.DataSet(List_DeviceContacts_Adapter.DATA_ROW_DISPLAY_NAME, sDisplayName);
    oListData.DataSet(List_DeviceContacts_Adapter.DATA_ROW_CONTACT_CODE, sContactCode);

    return oListData;
  }
}
