/*
 * Holds one contact record and maps it to and from a database row. Load fills the fields from a
 * Cursor, continuing at the column index the base class returns, and RowData builds the
 * ContentValues to write back, keyed by the COL_ names. Booleans are stored as integers through
 * Row_Base's conversion helpers. The unread count is private and, after construction or Load,
 * changes only through two synchronized methods. The other fields are public and are set directly
 * by callers such as ContactList and MsgList.
 */
package com.melvilor.talktome.DB;

import android.content.ContentValues;
import android.database.Cursor;

import com.bellara.DB.Row_Base;
import com.bellara.Util.Util_Log;

public class RowContact extends Row_Base
{
    /**
     * These names are the ContentValues keys RowData uses, and _id is not among them.
     */
    public static final String COL_sContactCode = "sContactCode";
    public static final String COL_sContactCodeKey = "sContactCodeKey";
    public static final String COL_sDisplayName = "sDisplayName";
    public static final String COL_sFromName = "sFromName";
    public static final String COL_sPassword = "sPassword";
    public static final String COL_sLastKey = "sLastKey";
    public static final String COL_dtLastMsg = "dtLastMsg";
    public static final String COL_iUnreadMsgs = "iUnreadMsgs";
    public static final String COL_iSentMsgs = "iSentMsgs";
    public static final String COL_iTotalMsgs = "iTotalMsgs";
    public static final String COL_bBlocked = "bBlocked";
    public static final String COL_bGroup = "bGroup";
    public static final String COL_bAdmin = "bAdmin";
    public static final String COL_sAdminPassword = "sAdminPassword";
    public static final String COL_bAdminOnlyAllowedToPost = "bAdminOnlyAllowedToPost";
    public static final String COL_bMe = "bMe";

    public String sContactCode;
    public String sContactCodeKey;
    public String sDisplayName;
    public String sFromName;
    public String sPassword;
    public String sLastKey;
    public long dtLastMsg;
    private int iUnreadMsgs;
    public int iSentMsgs;
    public int iTotalMsgs;
    public boolean bBlocked;
    public boolean bGroup;
    public boolean bAdmin;
    public String sAdminPassword;
    public boolean bAdminOnlyAllowedToPost;
    public boolean bMe;

    /**
     * Leaves every field at its default, so Load can fill it afterwards.
     */
    public RowContact()
    {
    }

    /**
     * iAdd may be negative, so 3 unread plus -1 gives 2. The change lives only in memory until the
     * row's RowData is written to the table.
     */
    public void UpdateUnreadMessages(int iAdd)
    {
        synchronized(this)
        {
            iUnreadMsgs += iAdd;
        }
    }

    /**
     * MsgList.DeleteByContactID calls this and then saves the contact through ContactList.Update.
     */
    public void ClearUnreadMessages()
    {
        synchronized(this)
        {
            iUnreadMsgs = 0;
        }
    }

    public int GetUnreadMessages()
    {
        return iUnreadMsgs;
    }

    /**
     * Sets every column field except _id.
     */
    public RowContact(String sContactCode, String sContactCodeKey, String sDisplayName, String sFromName, String sPassword, String sLastKey, long dtLastMsg, int iUnreadMsgs, int iSentMsgs, int iTotalMsgs, boolean bBlocked, boolean bGroup, boolean bAdmin, String sAdminPassword, boolean bAdminOnlyAllowedToPost, boolean bMe)
    {
        this.sContactCode = sContactCode;
        this.sContactCodeKey = sContactCodeKey;
        this.sDisplayName = sDisplayName;
        this.sFromName = sFromName;
        this.sPassword = sPassword;
        this.sLastKey = sLastKey;
        this.dtLastMsg = dtLastMsg;
        this.iUnreadMsgs = iUnreadMsgs;
        this.iSentMsgs = iSentMsgs;
        this.iTotalMsgs = iTotalMsgs;
        this.bBlocked = bBlocked;
        this.bGroup = bGroup;
        this.bAdmin = bAdmin;
        this.sAdminPassword = sAdminPassword;
        this.bAdminOnlyAllowedToPost = bAdminOnlyAllowedToPost;
        this.bMe = bMe;
    }

    @Override
    public int Load(final Cursor oCursor)
    {
        // Reads 16 columns in a fixed order, starting at the index super.Load returns. If that
        // index is n, the method returns n + 16, the position just after bMe. The cursor's columns
        // must follow exactly this sequence, or values land in the wrong fields.
        int iParmNum = super.Load(oCursor);
        sContactCode = oCursor.getString(iParmNum++);
        sContactCodeKey = oCursor.getString(iParmNum++);
        sDisplayName = oCursor.getString(iParmNum++);
        sFromName = oCursor.getString(iParmNum++);
        sPassword = oCursor.getString(iParmNum++);
        sLastKey = oCursor.getString(iParmNum++);
        dtLastMsg = oCursor.getLong(iParmNum++);
        iUnreadMsgs = oCursor.getInt(iParmNum++);
        iSentMsgs = oCursor.getInt(iParmNum++);
        iTotalMsgs = oCursor.getInt(iParmNum++);
        // Integer columns become booleans through ConvertIntToBool, the reverse of the
        // ConvertBoolToInt calls in RowData.
        bBlocked = ConvertIntToBool(oCursor.getInt(iParmNum++));
        bGroup = ConvertIntToBool(oCursor.getInt(iParmNum++));
        bAdmin = ConvertIntToBool(oCursor.getInt(iParmNum++));
        sAdminPassword = oCursor.getString(iParmNum++);
        bAdminOnlyAllowedToPost = ConvertIntToBool(oCursor.getInt(iParmNum++));
        bMe = ConvertIntToBool(oCursor.getInt(iParmNum++));
        return iParmNum;
    }

    @Override
    public ContentValues RowData()
    {
        // Puts the same 16 fields that Load reads, converting booleans to ints, and does not
        // include _id.
        ContentValues oValues = new ContentValues();
        oValues.put(COL_sContactCode, sContactCode);
        oValues.put(COL_sContactCodeKey, sContactCodeKey);
        oValues.put(COL_sDisplayName, sDisplayName);
        oValues.put(COL_sFromName, sFromName);
        oValues.put(COL_sPassword, sPassword);
        oValues.put(COL_sLastKey, sLastKey);
        oValues.put(COL_dtLastMsg, dtLastMsg);
        oValues.put(COL_iUnreadMsgs, iUnreadMsgs);
        oValues.put(COL_iSentMsgs, iSentMsgs);
        oValues.put(COL_iTotalMsgs, iTotalMsgs);
        oValues.put(COL_bBlocked, Row_Base.ConvertBoolToInt(bBlocked));
        oValues.put(COL_bGroup, Row_Base.ConvertBoolToInt(bGroup));
        oValues.put(COL_bAdmin, Row_Base.ConvertBoolToInt(bAdmin));
        oValues.put(COL_sAdminPassword, sAdminPassword);
        oValues.put(COL_bAdminOnlyAllowedToPost, Row_Base.ConvertBoolToInt(bAdminOnlyAllowedToPost));
        oValues.put(COL_bMe, Row_Base.ConvertBoolToInt(bMe));
        return oValues;
    }

    public void Show()
    {
        // Logs through the error channel, printing the id, code, last key and both names, and
        // leaves the password fields out.
        Util_Log.LogError("id: " + _id +
                ", sContactCode: " + sContactCode +
                ", sLastKey " + sLastKey +
                ", sDisplayName " + sDisplayName +
                ", sFromName " + sFromName);
    }
}
