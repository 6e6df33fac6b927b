package com.bellara.DB;

import android.content.ContentValues;
import android.database.Cursor;

import com.bellara.Enum.Enum_ConfigParm;

/**
 * The settings table: one row per Enum_ConfigParm key, the value kept as text. A getter returns its
 * default when nothing is stored and does not write it.
 */
public class Table_Config extends Table_Base<Table_Config.Row_Config>
{
	public static class Row_Config extends Row_Base
	{
		public int iParm;
		public String sValue;

		@Override
		public int Load(Cursor oCursor)
		{
			int iParmNum = super.Load(oCursor);
			iParm = oCursor.getInt(iParmNum++);
			sValue = oCursor.getString(iParmNum++);
			return iParmNum;
		}

		@Override
		public ContentValues RowData()
		{
			ContentValues oValues = new ContentValues();
			oValues.put("iParm", iParm);
			oValues.put("sValue", sValue);
			return oValues;
		}
	}

	public Table_Config(SQLAccess _oSQLAccess)
	{
		super(_oSQLAccess, "config");
		AddCol("iParm", "INT NOT NULL");
		AddCol("sValue", "TEXT");
		Create();
	}

	private synchronized String GetParm(Enum_ConfigParm eParm, String sDefault)
	{
		Row_Config oRow = DBLoadOne(Row_Config.class, "iParm", eParm.Value());
		return (oRow == null) ? sDefault : oRow.sValue;
	}

	/**
	 * Synchronized so that two threads setting a new key cannot both insert it.
	 */
	private synchronized void SetParm(Enum_ConfigParm eParm, String sValue)
	{
		Row_Config oRow = DBLoadOne(Row_Config.class, "iParm", eParm.Value());
		if (oRow == null)
		{
			oRow = new Row_Config();
			oRow.iParm = eParm.Value();
			oRow.sValue = sValue;
			Insert(oRow, oRow.RowData());
		}
		else
		{
			oRow.sValue = sValue;
			Update(oRow._id, oRow.RowData());
		}
	}

	public int GetParmInt(Enum_ConfigParm eParm, int iDefault)
	{
		return Integer.parseInt(GetParm(eParm, Integer.toString(iDefault)));
	}

	public void SetParmInt(Enum_ConfigParm eParm, int iValue)
	{
		SetParm(eParm, Integer.toString(iValue));
	}

	public boolean GetParmBool(Enum_ConfigParm eParm, boolean bDefault)
	{
		return Row_Base.ConvertIntToBool(GetParmInt(eParm, Row_Base.ConvertBoolToInt(bDefault)));
	}

	public void SetParmBool(Enum_ConfigParm eParm, boolean bValue)
	{
		SetParmInt(eParm, Row_Base.ConvertBoolToInt(bValue));
	}

	public long GetParmLong(Enum_ConfigParm eParm, long lDefault)
	{
		return Long.parseLong(GetParm(eParm, Long.toString(lDefault)));
	}

	public void SetParmLong(Enum_ConfigParm eParm, long lValue)
	{
		SetParm(eParm, Long.toString(lValue));
	}

	/**
	 * "" when nothing is stored, never null for a missing key.
	 */
	public String GetParmStr(Enum_ConfigParm eParm)
	{
		return GetParm(eParm, "");
	}

	public void SetParmStr(Enum_ConfigParm eParm, String sValue)
	{
		SetParm(eParm, sValue);
	}
}
