package com.bellara.List;

import android.view.View;

/**
 * Row click handler. bPressAndHold is true for a long click.
 */
public abstract class List_Click
{
	public abstract void OnClick(View oView, int iID, List_Data_ViewItems oViewItems, Boolean bPressAndHold);
}
