/*
 * Declares the contact table's columns and keys through Table_Base and wraps insert, update by _id
 * and an incremental load for RowContact rows.
 */
package com.melvilor.talktome.DB;

import android.database.Cursor;

import com.bellara.DB.SQLAccess;
import com.bellara.DB.Table_Base;

import java.util.ArrayList;

public class Table_Contact extends Table_Base<RowContact>
{
	public static final String TABLE_NAME = "contact";
	//------------------------------------------------------------------------------------------------------------------
	public Table_Contact(SQLAccess _oSQLAccess)
	{
		super(_oSQLAccess, TABLE_NAME);

		// The leading spaces in each type string only align the declarations; SQL treats them as
		// whitespace.
		AddCol("sContactCode",				"           TEXT NOT NULL");
		
		AddCol("sContactCodeKey",			"        TEXT NOT NULL");
		AddCol("sDisplayName",				"           TEXT NOT NULL");
		AddCol("sFromName",					"              TEXT NOT NULL");
		AddCol("sPassword",					"              TEXT NOT NULL");
		AddCol("sLastKey",					"               TEXT NOT NULL");
		
		AddCol("dtLastMsg",					"              INT  NOT NULL");
		AddCol("iUnreadMsgs",				"            INT  NOT NULL");
		AddCol("iSentMsgs",					"              INT  NOT NULL");
		AddCol("iTotalMsgs",				"             INT  NOT NULL");
		AddCol("bBlocked",					"               INT  NOT NULL");	
		
		AddCol("bGroup",					"                 INT  NOT NULL");
		AddCol("bAdmin",					"                 INT  NOT NULL");
		AddCol("sAdminPassword",			"         TEXT NOT NULL");
		
		AddCol("bAdminOnlyAllowedToPost", 	"INT  NOT NULL");
		AddCol("bMe",						"                    INT  NOT NULL");

		// Every column is registered before Create and every key after it; new columns belong
		// above this call.
		Create();

		AddKey("_id");
		// Both compound keys begin with bGroup, so a query filtering on bGroup can use either one.
		AddKey("bGroup", "sContactCode", "dtLastMsg");
		AddKey("bGroup", "dtLastMsg");
	}
	//------------------------------------------------------------------------------------------------------------------
	public int Insert(RowContact _oRowContact)
	{
		return Insert(_oRowContact, _oRowContact.RowData());
	}
	//------------------------------------------------------------------------------------------------------------------
	public int Update(RowContact _oRowContact)
	{
		// The row is matched by _oRowContact._id, so the object must hold the id of a stored row.
		return Update(_oRowContact._id, _oRowContact.RowData());
	}
	//------------------------------------------------------------------------------------------------------------------
	public ArrayList<RowContact> LoadNewByID(int _iHighestIDRead)
	{
		// Returns only rows whose _id is strictly greater than the argument, e.g. 10 yields rows
		// 11 and up; passing the highest id already read fetches just the newer rows. The value is
		// bound to the ? placeholder.
		Cursor oCursor = ExecuteCmdWithResults("SELECT * FROM " + TABLE_NAME + " WHERE _id >? ", _iHighestIDRead);
		
		return (LoadFromCursor(RowContact.class, oCursor));
	}
	//------------------------------------------------------------------------------------------------------------------
}
