package com.bellara.GSoftSpinner;

import android.view.View;

/**
 * Builds a spinner row: the row is inflated from iLayoutResID, SetString writes the entry's text
 * into it.
 */
public abstract class GSoftSpinnerBuildRow
{
	final int iLayoutResID;

	public GSoftSpinnerBuildRow(int iLayoutResID)
	{
		this.iLayoutResID = iLayoutResID;
	}

	public abstract void SetString(View oRow, CharSequence sText);
}
