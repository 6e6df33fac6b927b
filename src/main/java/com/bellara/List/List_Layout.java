/*
 * Wraps a ListView bound to a List_Adapter_NItems and gives callers the adapter's items and click
 * handlers. Both constructors add the ListView so that it fills the layout. Clear empties oaItems
 * directly, and UpdateUI tells the list to redraw.
 */
package com.bellara.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A view holding a ListView fed by the given adapter.
 */
public class List_Layout<T> extends LinearLayout
{
	protected ListView oListView;
	private final List_Adapter_NItems oAdapter;

	public List_Layout(Context oContext, List_Adapter_NItems oAdapter)
	{
		super(oContext);
		this.oAdapter = oAdapter;
		AddListView(oContext);
	}

	public List_Layout(Context oContext, AttributeSet oAttrs, List_Adapter_NItems oAdapter)
	{
		super(oContext, oAttrs);
		this.oAdapter = oAdapter;
		AddListView(oContext);
	}

	private void AddListView(Context oContext)
	{
		oListView = new ListView(oContext);
		oListView.setAdapter(oAdapter);
		addView(oListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public List_Adapter_NItems Adapter()
	{
		return oAdapter;
	}

	public void UpdateUI(String sLoc)
	{
		oAdapter.notifyDataSetChanged();
	}

	public int Count()
	{
		return oAdapter.getCount();
	}

	// Callers add the new items and call UpdateUI next
	public void Clear()
	{
		oAdapter.oaItems.clear();
	}

	// Only a row on screen has a view
	public View GetViewByPosition(int iPos)
	{
		// Converts the adapter position to a child index counted from the first visible row. For
		// example, with row 10 first on screen, position 12 is child 2.
		return oListView.getChildAt(iPos - oListView.getFirstVisiblePosition());
	}

	public void AddClickHandler(List_Click oClick)
	{
		// There is one handler at a time, so a second call replaces the first.
		oAdapter.oClick = oClick;
	}

	public void AddLongClickHandler(List_Click oLongClick)
	{
		oAdapter.oLongClick = oLongClick;
	}
}
