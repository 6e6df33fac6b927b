/*
 * Keeps every contact row in memory, indexed by _id, by sContactCode and by sContactCodeKey, and
 * also keeps the one row flagged bMe. The static block fills these indexes from Table_Contact
 * once, when the class is first used. After that, Insert, the three-argument Update and DeleteRow
 * change the table and the indexes together, while the lookups read only memory. All state is
 * static, and every method except Iter and GroupExists is synchronized on the class.
 */
package com.melvilor.talktome.DB;

import android.util.SparseArray;

import com.bellara.Util.Global;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactList
{
    private static int iHighestIDRead = 0;
    private static HashMap<String,RowContact> oaContactByContactCode = new HashMap<String,RowContact>();
    private static HashMap<String,RowContact> oaContactByContactCodeKey = new HashMap<String,RowContact>();
    private static SparseArray<RowContact> oaContactByID = new SparseArray<RowContact>();
    private static Table_Contact oTableContact = new Table_Contact(Global.oSqlAccess);
    private static RowContact oRowContactMe = null;

    static
    {
        // Load all of our Rows
        AddNew();
    }

    /**
     * Registers one row in every index. A later row with the same code or key replaces the earlier
     * map entry, and a later bMe row replaces oRowContactMe. SparseArray.append is cheapest for
     * ascending IDs but still sorts a smaller ID into place.
     */
    private synchronized static void AddOne(RowContact oRowContact)
    {
        // Append to arrays so rows are in read order
        oaContactByID.append(oRowContact._id, oRowContact);

        oaContactByContactCode.put(oRowContact.sContactCode, oRowContact);
        oaContactByContactCodeKey.put(oRowContact.sContactCodeKey, oRowContact);

        if (oRowContact.bMe)
            oRowContactMe = oRowContact;

        iHighestIDRead = Math.max(iHighestIDRead, oRowContact._id);
    }

    private synchronized static void AddNew()
    {
        // Check if any additional rows in the database and add them
        ArrayList<RowContact> oaAdditionalRows = oTableContact.LoadNewByID(iHighestIDRead);
        for (RowContact oRowContact : oaAdditionalRows)
        {
            AddOne(oRowContact);
        }
    }

    public synchronized static RowContact FindContactByID(final int iID)
    {
        return oaContactByID.get(iID);
    }

    public synchronized static RowContact FindContactByContactCode(final String sContactCode)
    {
        return oaContactByContactCode.get(sContactCode);
    }

    public synchronized static RowContact FindContactByContactCodeKey(final String sContactCodeKey)
    {
        return oaContactByContactCodeKey.get(sContactCodeKey);
    }

    public synchronized static RowContact FindContactByMe()
    {
        return oRowContactMe;
    }

    /**
     * The table is written first, then AddOne indexes the same object under the _id it holds at
     * that point.
     */
    public synchronized static void Insert(RowContact oRowContact)
    {
        oTableContact.Insert(oRowContact);
        AddOne(oRowContact);
    }

    /**
     * Persists field changes only and leaves the maps alone. A new sContactCode or sContactCodeKey
     * must go through the three-argument overload, or lookups keep finding the row under its old
     * values.
     */
    public synchronized static void Update(RowContact oRowContact)
    {
        oTableContact.Update(oRowContact);
    }

    public synchronized static void Update(RowContact oRowContact, final String sContactCode, final String sContactCodeKey)
    {
        // sContactCode and sContactCodeKey can change! Must remove them before update happens
        oaContactByContactCode.remove(oRowContact.sContactCode);
        oaContactByContactCodeKey.remove(oRowContact.sContactCodeKey);

        oRowContact.sContactCode = sContactCode;
        oRowContact.sContactCodeKey = sContactCodeKey;

        oaContactByContactCode.put(oRowContact.sContactCode, oRowContact);
        oaContactByContactCodeKey.put(oRowContact.sContactCodeKey, oRowContact);

        oTableContact.Update(oRowContact);
    }

    public synchronized static void DeleteRow(final int iID)
    {
        // The row is fetched before anything is removed because its code, key and bMe identity are
        // needed to clear the other indexes.
        RowContact oRowContact = FindContactByID(iID);

        oaContactByID.delete(iID);
        oaContactByContactCode.remove(oRowContact.sContactCode);
        oaContactByContactCodeKey.remove(oRowContact.sContactCodeKey);
        if (oRowContact == oRowContactMe)
            oRowContactMe = null;

        // THIS DOES NOT CHECK ANY RELATED DEPENDENCIES!  YOU CAN CAUSE DATABASE INCONSISTENCY!
        oTableContact.DeleteRow(iID);
    }

    /**
     * The iterator reads oaContactByID directly rather than a copy, so it sees changes made while
     * it runs.
     */
    public static RowContactIter Iter(boolean bIncludeFriends, boolean bIncludeGroup)
    {
        return new RowContactIter(oaContactByID, bIncludeFriends, bIncludeGroup);
    }

    public static boolean GroupExists()
    {
        // True if any group contact exists
        for (RowContact oRowContact : Iter(false, true))
        {
            // Iter(false, true) yields only rows with bGroup set, so entering the loop body once
            // is enough to answer true.
            return true;
        }
        return false;
    }
}
