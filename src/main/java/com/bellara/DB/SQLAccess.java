package com.bellara.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The open SQLite database that every Table_Base works on. One connection, shared by all threads.
 */
public class SQLAccess
{
	final SQLiteDatabase oDB;

	public SQLAccess(Context oContext, String sDBName)
	{
		oDB = oContext.openOrCreateDatabase(sDBName, Context.MODE_PRIVATE, null);
	}
}
