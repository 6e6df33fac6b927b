/*
 * Binds a Spinner to the entries of a GSoftSpinnerEnum. SetupSpinner takes the enum's SpinnerList
 * once and installs an adapter that inflates each row from the entry's GSoftSpinnerBuildRow layout
 * and fills it through SetString. It then selects the entry whose value matches the enum's
 * iSelectValue. Drop-down rows wrap the same row view in a vertical layout, with a separator strip
 * whose height and colour come from the enum.
 */
package com.bellara.GSoftSpinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * A Spinner showing the entries of a GSoftSpinnerEnum, each row built by the entry's
 * GSoftSpinnerBuildRow.
 */
public class GSoftSpinner extends Spinner
{
	public GSoftSpinner(Context oContext, AttributeSet oAttrs)
	{
		super(oContext, oAttrs);
	}

	// Shows the entry whose value was given to eEnum.SetSelection
	public void SetupSpinner(final Context oContext, final GSoftSpinnerEnum eEnum)
	{
		// The list is taken once, and both the adapter and the selection loop below use this copy,
		// so entries added to the enum later are not shown.
		final ArrayList<GSoftSpinnerEnum> oaList = eEnum.SpinnerList();
		final LayoutInflater oInflater = LayoutInflater.from(oContext);

		setAdapter(new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				return oaList.size();
			}

			@Override
			public Object getItem(int iPos)
			{
				return oaList.get(iPos);
			}

			@Override
			public long getItemId(int iPos)
			{
				return iPos;
			}

			@Override
			public View getView(int iPos, View oView, ViewGroup oParent)
			{
				GSoftSpinnerEnum oEnum = oaList.get(iPos);
				// A fresh row is inflated on every call; oView is not reused.
				View oRow = oInflater.inflate(oEnum.oBuildRow.iLayoutResID, oParent, false);
				oEnum.oBuildRow.SetString(oRow, oEnum.Display());
				return oRow;
			}

			// A drop-down row has the enum's separator below it
			@Override
			public View getDropDownView(int iPos, View oView, ViewGroup oParent)
			{
				LinearLayout oLL = new LinearLayout(oContext);
				oLL.setOrientation(LinearLayout.VERTICAL);
				oLL.addView(getView(iPos, null, oLL));
				View oSeparator = new View(oContext);
				oSeparator.setBackgroundColor(eEnum.SeparatorColor());
				oLL.addView(oSeparator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, eEnum.SeparatorHeight()));
				return oLL;
			}
		});

		// Every match calls setSelection, so with duplicate values the last match wins; with no
		// match setSelection is never called.
		for (int iPos = 0; iPos < oaList.size(); iPos++)
			if (oaList.get(iPos).Value() == eEnum.iSelectValue)
				setSelection(iPos);
	}
}
