/*
 * Holds List_Data items and builds a row view for each, with the subclass deciding layout and
 * content through the abstract hooks. KeyAddItem inserts by the subclass's Key and KeyComparitor
 * when KeyUseKey is true, and appends otherwise. KeyDeleteItem and KeyGetPosition match items
 * whose keys compare equal under that same comparator. getView gives each new row a
 * List_Data_ViewItems tag, lets the subclass inflate it and record its child views, and adds a
 * pressed/normal background and click listeners; on every bind, new or recycled, it calls
 * SetViewData. List_Layout reads and clears oaItems and sets the click handlers directly.
 */
package com.bellara.List;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Adapter of items with iNumItems slots each, kept sorted by key when KeyUseKey() is true. Each
 * row view is tagged with its List_Data_ViewItems; clicks on a row go to the List_Click handlers.
 */
public abstract class List_Adapter_NItems extends BaseAdapter
{
	protected LayoutInflater oInflator;
	private final int iNumItems;
	final ArrayList<List_Data> oaItems = new ArrayList<List_Data>();
	List_Click oClick;
	List_Click oLongClick;
	/**
	 * Both colours stay 0 until SetClickColor is called. Call it before rows are first shown,
	 * because a row's background is built only when the row is inflated, not when it is recycled.
	 */
	private int iColorNormal;
	private int iColorPressed;

	public List_Adapter_NItems(Context oContext, int iNumItems)
	{
		oInflator = LayoutInflater.from(oContext);
		this.iNumItems = iNumItems;
	}

	public abstract View InflateView(List_Data_ViewItems oVI);

	public abstract void SetViewItems(View oView, List_Data_ViewItems oVI);

	public abstract void SetViewData(List_Data_ViewItems oVI, boolean bReused);

	public abstract boolean KeyUseKey();

	public abstract String Key(List_Data oLD);

	public abstract Comparator<String> KeyComparitor();

	public View InflateView(List_Data_ViewItems oVI, ViewGroup oParent)
	{
		return InflateView(oVI);
	}

	public void SetClickColor(int iColorNormal, int iColorPressed)
	{
		this.iColorNormal = iColorNormal;
		this.iColorPressed = iColorPressed;
	}

	public List_Data GetItemByIndex(int iPos)
	{
		return oaItems.get(iPos);
	}

	// ========================================================= //
	public void KeyAddItem(List_Data oLD, boolean bUpdateUI)
	{
		int iPos = oaItems.size();

		// Goes after the items with an equal key, so equal keys keep the order they were added in
		if (KeyUseKey())
		{
			Comparator<String> oComparator = KeyComparitor();
			String sKey = Key(oLD);
			iPos = 0;
			// Linear scan. For example, with keys a, b, b, c, a natural-order comparator and a new
			// b, the scan stops at index 3.
			while (iPos < oaItems.size() && oComparator.compare(Key(oaItems.get(iPos)), sKey) <= 0)
				iPos++;
		}
		oaItems.add(iPos, oLD);
		if (bUpdateUI)
			notifyDataSetChanged();
	}

	public void KeyDeleteItem(String sKey)
	{
		Comparator<String> oComparator = KeyComparitor();

		// Walks backward so that a removal does not shift the items still to be checked. Every
		// match is removed, and the adapter still notifies when there is none.
		for (int iPos = oaItems.size() - 1; iPos >= 0; iPos--)
			if (oComparator.compare(Key(oaItems.get(iPos)), sKey) == 0)
				oaItems.remove(iPos);
		notifyDataSetChanged();
	}

	public int KeyGetPosition(List_Data oProbe)
	{
		Comparator<String> oComparator = KeyComparitor();
		// Only the key is compared, so oProbe just needs enough data for Key to work.
		String sKey = Key(oProbe);

		for (int iPos = 0; iPos < oaItems.size(); iPos++)
			if (oComparator.compare(Key(oaItems.get(iPos)), sKey) == 0)
				return iPos;
		return -1;
	}

	// ========================================================= //
	@Override
	public int getCount()
	{
		return oaItems.size();
	}

	@Override
	public Object getItem(int iPos)
	{
		return oaItems.get(iPos);
	}

	@Override
	public long getItemId(int iPos)
	{
		return iPos;
	}

	@Override
	public View getView(int iPos, View oView, ViewGroup oParent)
	{
		boolean bReused = (oView != null);
		// A recycled view must be one built here, since its tag is cast back to
		// List_Data_ViewItems.
		final List_Data_ViewItems oVI = bReused ? (List_Data_ViewItems)oView.getTag() : new List_Data_ViewItems(iNumItems);

		// The item is linked first: InflateView may read it
		oVI.oListData = oaItems.get(iPos);
		if (!bReused)
		{
			oView = InflateView(oVI, oParent);
			SetViewItems(oView, oVI);
			oView.setTag(oVI);

			StateListDrawable oBackground = new StateListDrawable();
			oBackground.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(iColorPressed));
			oBackground.addState(new int[] {}, new ColorDrawable(iColorNormal));
			oView.setBackground(oBackground);

			// The handlers are read at click time, so ones added after the row was made reach it too
			oView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (oClick != null)
						oClick.OnClick(v, oVI.oListData.iID, oVI, false);
				}
			});
			oView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					if (oLongClick == null)
						return false;
					oLongClick.OnClick(v, oVI.oListData.iID, oVI, true);
					// Returning true consumes the long press; the false return above leaves it
					// unconsumed.
					return true;
				}
			});
		}
		SetViewData(oVI, bReused);
		return oView;
	}
}
