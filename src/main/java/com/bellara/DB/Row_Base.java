package com.bellara.DB;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One table row. Rows are read with SELECT * by position: _id is column 0 and each subclass carries
 * on from the index Load returns.
 */
public abstract class Row_Base
{
	public int _id;

	public int Load(Cursor oCursor)
	{
		_id = oCursor.getInt(0);
		return 1;
	}

	/**
	 * The row's columns without _id.
	 */
	public abstract ContentValues RowData();

	public static int ConvertBoolToInt(boolean bValue)
	{
		return bValue ? 1 : 0;
	}

	public static boolean ConvertIntToBool(int iValue)
	{
		return iValue != 0;
	}
}
