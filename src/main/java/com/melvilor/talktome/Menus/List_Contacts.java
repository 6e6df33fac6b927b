/*
 * Holds a keyed list of RowContact rows whose order comes entirely from the key string chosen when
 * each row is added. The adapter sorts keys case-insensitively, so one add method produces
 * newest-first order and the other produces name order. SetOnClick wires short and long presses
 * and tells the adapter which menu it serves.
 */
package com.melvilor.talktome.Menus;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.Enum.Enum_Menu;
import com.bellara.List.List_Data;
import com.bellara.List.List_Layout;

//<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>//
public class List_Contacts extends List_Layout<List_Data>
{
  public final List_Contacts_Adapter oListConnectionsAdapter;

  // ========================================================= //
  public List_Contacts(Context context)
  {
    // The adapter is created inside the super call, then taken back from the base class so this
    // class can call its methods directly.
    super(context, new List_Contacts_Adapter(context));

    oListConnectionsAdapter = (List_Contacts_Adapter)Adapter();
    oListConnectionsAdapter.oContext = context;
  }

  // ========================================================= //
  public List_Contacts(Context context, AttributeSet attrs)
  {
    super(context, attrs, new List_Contacts_Adapter(context));

    oListConnectionsAdapter = (List_Contacts_Adapter)Adapter();
    oListConnectionsAdapter.oContext = context;
  }

  // ========================================================= //
  public void DeleteItem(String sKey)
  {
    oListConnectionsAdapter.KeyDeleteItem(sKey);
  }

  // ========================================================= //
  public void AddItemSortByNewest(RowContact oRowContact)
  {
    // Subtracting from a fixed large value makes a later time give a smaller number, so ascending
    // key order puts the newest contact first. For example, dtLastMsg 19999999999000 gives 1000,
    // and a contact that never had a message (0) sorts last.
    long dtLastMsg = (20000000000000L - oRowContact.dtLastMsg);

    // Zero-padding to 15 digits makes string order match numeric order, as long as the difference
    // is non-negative and fits in 15 digits. The contact code is appended so that two contacts
    // with the same time still get distinct keys.
    String sKey = String.format("%015d",dtLastMsg) + oRowContact.sContactCode;

    oListConnectionsAdapter.KeyAddItem(List_Contacts_Adapter.CreateItem(sKey, oRowContact), false);
  }

  // ========================================================= //
  public void AddItemSortByDisplayName(RowContact oRowContact)
  {
    // The code suffix separates contacts that share a display name.
    String sKey = oRowContact.sDisplayName + oRowContact.sContactCode;

    oListConnectionsAdapter.KeyAddItem(List_Contacts_Adapter.CreateItem(sKey, oRowContact), false);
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
  public void SetOnClick(Activity oActivity, Enum_Menu eMenu)
  {
    // Set this before rows are inflated, because the adapter checks eMenu to hide the button and
    // choose its label.
    oListConnectionsAdapter.eMenu = eMenu;

    AddClickHandler(new ListContactOnClick(oActivity, eMenu));
    AddLongClickHandler(new ListContactOnLongClick(oActivity, eMenu));
  }
}
