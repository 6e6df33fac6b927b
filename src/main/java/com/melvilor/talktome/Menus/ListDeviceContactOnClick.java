/*
 * Click handler for device-contact rows: it reads the display name and contact code stored in the
 * tapped row and hands them to the LookupDeviceContact_Actions callback supplied at construction.
 */
package com.melvilor.talktome.Menus;

import android.view.View;

import com.bellara.List.List_Click;
import com.bellara.List.List_Data_ViewItems;

//<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>//
class ListDeviceContactOnClick extends List_Click
{
  private final LookupDeviceContact_Actions oLookupDeviceContact_Actions;

  public ListDeviceContactOnClick(LookupDeviceContact_Actions p_oLookupDeviceContact_Actions)
  {
    oLookupDeviceContact_Actions = p_oLookupDeviceContact_Actions;
  }

  public void OnClick(View v, int iID, List_Data_ViewItems oViewItems, Boolean bLongClick)
  {
    // Both values are placed in the row by List_DeviceContacts_Adapter.CreateItem.
    String sDisplayName = (String)oViewItems.DataItemGet(List_DeviceContacts_Adapter.DATA_ROW_DISPLAY_NAME);
    String sContactCode = (String)oViewItems.DataItemGet(List_DeviceContacts_Adapter.DATA_ROW_CONTACT_CODE);

    oLookupDeviceContact_Actions.LookupDeviceContact_ContactFound(sDisplayName, sContactCode);
  }
}
