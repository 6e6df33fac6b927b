/*
 * Declares the msg_header table and wraps the queries used on RowMsgHeader rows: insert, update by
 * _id, load by _id, by message key, all rows or rows newer than an id, delete by contact, and
 * logging every row. The column names here must match the COL_ constants used by RowData, and
 * their order must match the positional reads in RowMsgHeader.Load.
 */
package com.melvilor.talktome.DB;

import android.database.Cursor;

import com.bellara.DB.SQLAccess;
import com.bellara.DB.Table_Base;

import java.util.ArrayList;

public class Table_MsgHeader extends Table_Base<RowMsgHeader>
{
	public static final String TABLE_NAME = "msg_header";
	//------------------------------------------------------------------------------------------------------------------
	public Table_MsgHeader(SQLAccess _oSQLAccess)
	{
		super(_oSQLAccess, TABLE_NAME);
		AddCol("iContactID", 		"      INT     NOT NULL");
		AddCol("sFromName", 		"       TEXT    NOT NULL");
		AddCol("sFromDeviceKey",	"  TEXT    NOT NULL");
		AddCol("sMsgKey", 			"         TEXT    NOT NULL");
		AddCol("dtLocalRecorded", " INT     NOT NULL");
		AddCol("dtServerRecorded", "INT     NOT NULL");
		AddCol("iNumBlocks", 		"      INT     NOT NULL");
		AddCol("iFrequency", 		"      INT     NOT NULL");
		AddCol("dtListenedTo", 	"    INT     NOT NULL");
		// SQLite INT columns store up to 8 bytes, so the long file size fits.
		AddCol("lFileBytes", 		"      INT     NOT NULL");
		AddCol("bComplete", 		"       INT     NOT NULL");
		AddCol("bMsgToMe", 			"        INT     NOT NULL");
		AddCol("bMeToMe", 			"         INT     NOT NULL");
		// All columns are NOT NULL, so every String field of a RowMsgHeader must be non-null
		// before Insert or Update.
		AddCol("sBlockBaseKey", 	"   TEXT    NOT NULL");

		Create();

		// Matches the column looked up by DBLoadOneByMsgKey.
		AddKey("sMsgKey");
		AddKey("iContactID", "dtLocalRecorded");
		AddKey("iNumBlocks", "bComplete");
	}
	//------------------------------------------------------------------------------------------------------------------
	public int Insert(RowMsgHeader _oRowMsgHeader)
	{
		return Insert(_oRowMsgHeader, _oRowMsgHeader.RowData());
	}
	//------------------------------------------------------------------------------------------------------------------
	public int Update(RowMsgHeader _oRowMsgHeader)
	{
		// The row is matched by _oRowMsgHeader._id, which RowData does not supply.
		return Update(_oRowMsgHeader._id, _oRowMsgHeader.RowData());
	}
	//------------------------------------------------------------------------------------------------------------------
	public RowMsgHeader DBLoadOneByColID(int _iColID)
	{
		return DBLoadOne(RowMsgHeader.class, "_id", _iColID);
	}
	//------------------------------------------------------------------------------------------------------------------
	public RowMsgHeader DBLoadOneByMsgKey(String _sMsgKey)
	{
		// The key is passed as a bound argument, so its characters are matched literally rather
		// than read as SQL.
		return DBLoadOne(RowMsgHeader.class, "sMsgKey=?", new String[] { _sMsgKey });
	}
	//------------------------------------------------------------------------------------------------------------------
	public ArrayList<RowMsgHeader> DBLoadAll()
	{
		return DBLoadAll(RowMsgHeader.class, false);
	}
	//------------------------------------------------------------------------------------------------------------------
	public ArrayList<RowMsgHeader> LoadNewByID(int _iHighestIDRead)
	{
		// Same incremental pattern as the contact table: only rows with _id strictly greater than
		// the argument are returned.
		Cursor oCursor = ExecuteCmdWithResults("SELECT * FROM " + TABLE_NAME + " WHERE _id >? ", _iHighestIDRead);

		return (LoadFromCursor(RowMsgHeader.class, oCursor));
	}
	//----------------------------------------------------------------------------------------------------------------
	public void DeleteByContactID(int _iContactID)
	{
		// Only the header rows are removed; the audio files named by each row's sBlockBaseKey are
		// left in place by this call.
		ExecuteCmdNoResults("DELETE FROM " + TABLE_NAME + " WHERE iContactID =? ", _iContactID);
	}
	//----------------------------------------------------------------------------------------------------------------
	public void Show()
	{
		// Loads every row into memory before logging each one at error level through
		// RowMsgHeader.Show.
		ArrayList<RowMsgHeader> oaRow_MsgHeader = DBLoadAll();
		for (RowMsgHeader oRow_MsgHeader: oaRow_MsgHeader)
		{
			oRow_MsgHeader.Show();
		}
	}
	//----------------------------------------------------------------------------------------------------------------
}
