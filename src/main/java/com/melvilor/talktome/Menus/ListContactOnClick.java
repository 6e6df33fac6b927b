/*
 * Click handler for contact list rows that opens the messages list for the tapped row.
 */
package com.melvilor.talktome.Menus;

import android.app.Activity;
import android.view.View;

import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.Enum.Enum_Menu;
import com.bellara.List.List_Click;
import com.bellara.List.List_Data_ViewItems;

class ListContactOnClick extends List_Click
{
	Activity oActivity;
	Enum_Menu eMenu;
	
	public ListContactOnClick(Activity oActivity, Enum_Menu eMenu)
	{
		this.oActivity = oActivity;
		this.eMenu = eMenu;
	}

	@Override
	public void OnClick(View v, int iID, List_Data_ViewItems oViewItems,
		Boolean bPressAndHold)
	{
		// Reads the RowContact held in the item data under List_Contacts_Adapter.DATA_ROW_CONTACT.
		RowContact oRowContact = (RowContact) oViewItems.DataItemGet(
			List_Contacts_Adapter.DATA_ROW_CONTACT); 
		// CONTACTS, GROUPS and MSGS all open the same messages list; a value without a case does
		// nothing.
		switch(eMenu)
		{
			case CONTACTS:
			case GROUPS:
				Activity_MessagesList.Run(oActivity, oRowContact);
				break;
			case MSGS:
				Activity_MessagesList.Run(oActivity, oRowContact);
				break;
		}
	}
}
