/*
 * Holds a keyed list of device contacts, each stored as a display name and a contact code. Rows
 * are ordered by display name, because the adapter puts the name in the key slot and compares keys
 * case-insensitively. A tap is forwarded to a LookupDeviceContact_Actions callback registered
 * through SetOnClick.
 */
package com.melvilor.talktome.Menus;

import android.content.Context;
import android.util.AttributeSet;

import com.bellara.List.List_Data;
import com.bellara.List.List_Layout;

//<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>//
public class List_DeviceContacts extends List_Layout<List_Data>
{
  public final List_DeviceContacts_Adapter oListConnectionsAdapter;

  // ========================================================= //
  public List_DeviceContacts(Context context)
  {
    // The adapter is created inside the super call and taken back through Adapter() so its typed
    // methods can be used.
    super(context, new List_DeviceContacts_Adapter(context));
    
    oListConnectionsAdapter = (List_DeviceContacts_Adapter)Adapter();
    oListConnectionsAdapter.oContext = context;
  }

  // ========================================================= //
  public List_DeviceContacts(Context context, AttributeSet attrs)
  {
    super(context, attrs, new List_DeviceContacts_Adapter(context));

    oListConnectionsAdapter = (List_DeviceContacts_Adapter)Adapter();
    oListConnectionsAdapter.oContext = context;
  }

  // ========================================================= //
  public void DeleteItem(String sKey)
  {
    // sKey must match the stored key, which is the display name.
    oListConnectionsAdapter.KeyDeleteItem(sKey);
  }

  // ========================================================= //
  public void AddItemSortByDisplayName(String sDisplayName, String sContactCode)
  {
    // The key passed here is the display name, so two contacts with the same name produce the same
    // key.
    oListConnectionsAdapter.KeyAddItem(List_DeviceContacts_Adapter.CreateItem(sDisplayName, sDisplayName, sContactCode), false);
  }

  // ========================================================= //
  @Override
  public void UpdateUI(String sLoc)
  {
    oListConnectionsAdapter.notifyDataSetChanged();
  }

  // ========================================================= //
  @Override
  public int Count()
  {
    return oListConnectionsAdapter.getCount();
  }

  // ========================================================= //
  public void SetOnClick(LookupDeviceContact_Actions oLookupDeviceContact_Actions)
  {
    // Only a short-press handler is registered; this list has no long-press action.
    AddClickHandler(new ListDeviceContactOnClick(oLookupDeviceContact_Actions));
  }
}
