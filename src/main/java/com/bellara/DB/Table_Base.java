package com.bellara.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A table whose first column is the implicit _id key, followed by the AddCol columns in order.
 */
public class Table_Base<T extends Row_Base>
{
	private final SQLAccess oSQLAccess;
	private final String sTableName;
	private final StringBuilder sbCols = new StringBuilder();

	public Table_Base(SQLAccess _oSQLAccess, String _sTableName)
	{
		oSQLAccess = _oSQLAccess;
		sTableName = _sTableName;
	}

	protected void AddCol(String sName, String sDef)
	{
		sbCols.append(", ").append(sName).append(' ').append(sDef);
	}

	/**
	 * Creates the table unless it exists; _id (autoincrement, so ids of deleted rows are not reused)
	 * goes first.
	 */
	protected void Create()
	{
		oSQLAccess.oDB.execSQL("CREATE TABLE IF NOT EXISTS " + sTableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT" + sbCols + ")");
	}

	/**
	 * An index on the columns, in the order given.
	 */
	protected void AddKey(String... saCols)
	{
		oSQLAccess.oDB.execSQL("CREATE INDEX IF NOT EXISTS " + sTableName + "_" + TextUtils.join("_", saCols) + " ON " + sTableName + " (" + TextUtils.join(", ", saCols) + ")");
	}

	/**
	 * Sets oRow._id to the new row's id and returns it (-1 on failure).
	 */
	protected int Insert(T oRow, ContentValues oValues)
	{
		oRow._id = (int) oSQLAccess.oDB.insert(sTableName, null, oValues);
		return oRow._id;
	}

	protected int Update(int iID, ContentValues oValues)
	{
		return oSQLAccess.oDB.update(sTableName, oValues, "_id=?", new String[] { Integer.toString(iID) });
	}

	public void DeleteRow(int iID)
	{
		oSQLAccess.oDB.delete(sTableName, "_id=?", new String[] { Integer.toString(iID) });
	}

	/**
	 * The first row whose column sCol equals iValue, or null.
	 */
	protected T DBLoadOne(Class<T> cRow, String sCol, int iValue)
	{
		return DBLoadOne(cRow, sCol + "=?", new String[] { Integer.toString(iValue) });
	}

	/**
	 * The first row matching sWhere, whose ? are bound to saArgs, or null.
	 */
	protected T DBLoadOne(Class<T> cRow, String sWhere, String[] saArgs)
	{
		ArrayList<T> oaRows = LoadFromCursor(cRow, oSQLAccess.oDB.rawQuery("SELECT * FROM " + sTableName + " WHERE " + sWhere + " LIMIT 1", saArgs));
		return oaRows.isEmpty() ? null : oaRows.get(0);
	}

	/**
	 * Every row, by _id ascending, or descending when bDescending.
	 */
	protected ArrayList<T> DBLoadAll(Class<T> cRow, boolean bDescending)
	{
		return LoadFromCursor(cRow, oSQLAccess.oDB.rawQuery("SELECT * FROM " + sTableName + " ORDER BY _id" + (bDescending ? " DESC" : ""), null));
	}

	/**
	 * Runs a query whose one ? is bound to iArg.
	 */
	protected Cursor ExecuteCmdWithResults(String sSQL, int iArg)
	{
		return oSQLAccess.oDB.rawQuery(sSQL, new String[] { Integer.toString(iArg) });
	}

	/**
	 * Runs a statement whose one ? is bound to iArg.
	 */
	protected void ExecuteCmdNoResults(String sSQL, int iArg)
	{
		oSQLAccess.oDB.execSQL(sSQL, new Object[] { iArg });
	}

	/**
	 * One new row per cursor row, loaded by position; closes the cursor.
	 */
	protected ArrayList<T> LoadFromCursor(Class<T> cRow, Cursor oCursor)
	{
		ArrayList<T> oaRows = new ArrayList<T>();
		try
		{
			while (oCursor.moveToNext())
			{
				T oRow = cRow.getDeclaredConstructor().newInstance();
				oRow.Load(oCursor);
				oaRows.add(oRow);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			oCursor.close();
		}
		return oaRows;
	}
}
