package com.bellara.List;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tag of a row view: the row's child views by slot, and the item the row shows now (set again
 * each time a recycled row is bound).
 */
public class List_Data_ViewItems
{
	private final View[] oaMenuItems;
	List_Data oListData;

	List_Data_ViewItems(int iNumItems)
	{
		oaMenuItems = new View[iNumItems];
	}

	public Object DataItemGet(int iSlot)
	{
		return oListData.DataItemGet(iSlot);
	}

	public void MenuItemSet(int iSlot, View oView)
	{
		oaMenuItems[iSlot] = oView;
	}

	public View MenuItemGet(int iSlot)
	{
		return oaMenuItems[iSlot];
	}

	public TextView MenuItemGetTextView(int iSlot)
	{
		return (TextView)oaMenuItems[iSlot];
	}

	public Button MenuItemGetButton(int iSlot)
	{
		return (Button)oaMenuItems[iSlot];
	}

	public LinearLayout MenuItemGetLinearLayout(int iSlot)
	{
		return (LinearLayout)oaMenuItems[iSlot];
	}
}
