/*
 * Caches message headers from Table_MsgHeader in memory, indexed by _id, by sBlockBaseKey and per
 * contact through a ContactMsgList, and keeps a running count of complete messages never listened
 * to. Nothing loads when the class starts. Instead, the finders, iterators and deletes first call
 * AddNew, which fetches rows from the table starting at iHighestIDRead and routes each one through
 * AddOne. Insert, the Update methods and the deletes write to the table and adjust the indexes or
 * the unheard count in the same synchronized call.
 */
package com.melvilor.talktome.DB;

import android.util.SparseArray;

import com.bellara.Util.Global;
import com.bellara.Util.Util_File;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgList
{
    private static int iHighestIDRead = 0;
    private static HashMap<String,RowMsgHeader> oaMsgByBlockBaseKey = new HashMap<String,RowMsgHeader>();
    private static SparseArray<RowMsgHeader> oaMsgByID = new SparseArray<RowMsgHeader>();
    private static SparseArray<ContactMsgList> oaContactMsgList = new SparseArray<ContactMsgList>();
    private static Table_MsgHeader oTableMsg = new Table_MsgHeader(Global.oSqlAccess);
    /**
     * Counts complete messages whose listened time is 0. For example, three complete rows with one
     * listened to give 2, and an incomplete row adds nothing while it is being indexed.
     */
    private static int iNumUnHeard = 0;

    public synchronized static int NumUnheard()
    {
        return iNumUnHeard;
    }

    /**
     * The unheard count grows only for rows that are already complete, the same test DeleteRow and
     * DeleteByContactID use when they take the count back. A contact's first message creates its
     * ContactMsgList.
     */
    private synchronized static void AddOne(final RowMsgHeader oRowMsgHeader)
    {
        // Append to arrays so rows are in read order
        if (oRowMsgHeader.bComplete)
        {
            if (oRowMsgHeader.DtListenedToGet() == 0) // Never listened to
                iNumUnHeard++;
        }

        oaMsgByID.append(oRowMsgHeader._id, oRowMsgHeader);
        oaMsgByBlockBaseKey.put(oRowMsgHeader.sBlockBaseKey, oRowMsgHeader);

        ContactMsgList oContactMsgList = oaContactMsgList.get(oRowMsgHeader.iContactID);
        if (oContactMsgList == null)
        {
            oContactMsgList = new ContactMsgList();
            oaContactMsgList.append(oRowMsgHeader.iContactID, oContactMsgList);
        }
        oContactMsgList.oaMsgByID.append(oRowMsgHeader._id, oRowMsgHeader);

        iHighestIDRead = Math.max(iHighestIDRead, oRowMsgHeader._id);
    }

    private synchronized static void AddNew()
    {
        // Check if any additional rows in the database and add them
        ArrayList<RowMsgHeader> oaAdditionalRows = oTableMsg.LoadNewByID(iHighestIDRead);
        for (RowMsgHeader oRowMsgHeader : oaAdditionalRows)
        {
            AddOne(oRowMsgHeader);
        }
    }

    public synchronized static RowMsgHeader FindMsgByID(final int iID)
    {
        AddNew();
        return oaMsgByID.get(iID);
    }

    public synchronized static RowMsgHeader FindMsgByBlockBaseKey(final String sBlockBaseKey)
    {
        AddNew();
        return oaMsgByBlockBaseKey.get(sBlockBaseKey);
    }

    public synchronized static void Insert(final RowMsgHeader oRowMsgHeader)
    {
        oTableMsg.Insert(oRowMsgHeader);
        AddOne(oRowMsgHeader);
    }

    /**
     * Adds to the unheard count whenever the listened time is 0. AddOne did not count a row that
     * was incomplete when indexed, so this is where such a row gets counted.
     */
    public synchronized static void UpdateComplete(final RowMsgHeader oRowMsgHeader)
    {
        if (oRowMsgHeader.DtListenedToGet() == 0) // Never listened to
            iNumUnHeard++;
        oTableMsg.Update(oRowMsgHeader);
    }

    /**
     * Only a row whose listened time is 0 gets stamped and lowers the count, but the row is
     * written to the table either way.
     */
    public synchronized static void UpdateAndSetListened(final RowMsgHeader oRowMsgHeader)
    {
        if (oRowMsgHeader.DtListenedToGet() == 0) // Never listened to
        {
            oRowMsgHeader.DtListenedToSet();
            iNumUnHeard--;
        }
        oTableMsg.Update(oRowMsgHeader);
    }

    public synchronized static void DeleteRow(final int iID)
    {
        AddNew();
        RowMsgHeader oRowMsgHeader = FindMsgByID(iID);

        // The decrement repeats AddOne's test (complete and unheard), so the count falls only for
        // rows that raised it. The row leaves all three indexes before its audio file and table
        // row are removed.
        if (oRowMsgHeader.bComplete && oRowMsgHeader.DtListenedToGet() == 0) // Never listened to
            iNumUnHeard--;
        oaMsgByID.delete(iID);
        oaMsgByBlockBaseKey.remove(oRowMsgHeader.sBlockBaseKey);
        oaContactMsgList.get(oRowMsgHeader.iContactID).oaMsgByID.delete(iID);
        oRowMsgHeader.DeleteAudioFile();
        oTableMsg.DeleteRow(iID);
    }

    public synchronized static void DeleteByContactID(final int iContactID)
    {
        AddNew();
        ContactMsgList oContactMsgList = oaContactMsgList.get(iContactID);
        if (oContactMsgList != null)
        {
            // iLen is read once. The loop deletes from oaMsgByID and oaMsgByBlockBaseKey, not from
            // this per-contact array, so its indexes stay valid until the whole list is dropped
            // after the loop.
            final int iLen = oContactMsgList.oaMsgByID.size();
            for (int iCi=0; iCi<iLen; iCi++)
            {
                final RowMsgHeader oRowMsgHeader = oContactMsgList.oaMsgByID.valueAt(iCi);
                if (oRowMsgHeader.bComplete && oRowMsgHeader.DtListenedToGet() == 0) // Never listened to
                    iNumUnHeard--;
                oaMsgByID.delete(oRowMsgHeader._id);
                oaMsgByBlockBaseKey.remove(oRowMsgHeader.sBlockBaseKey);
                Util_File.DeleteFile(oRowMsgHeader.FileName());
            }
            oaContactMsgList.remove(iContactID);
        }
        // THIS DOES NOT CHECK ANY RELATED DEPENDENCIES!  YOU CAN CAUSE DATABASE INCONSISTENCY!

        oTableMsg.DeleteByContactID(iContactID);
        // Once the messages are gone, the contact's sent, total and unread counters are zeroed and
        // saved through ContactList.Update.
        RowContact oRowContact = ContactList.FindContactByID(iContactID);
        oRowContact.iSentMsgs = 0;
        oRowContact.iTotalMsgs = 0;
        oRowContact.ClearUnreadMessages();
        ContactList.Update(oRowContact);
    }

    public synchronized static RowMsgHeaderIter Iter(int iContactID) // If 0 then all rows
    {
        if (iContactID == 0)
            return Iter();
        AddNew();

        ContactMsgList oContactMsgList = oaContactMsgList.get(iContactID);
        // A contact with no messages gets an empty list, so callers iterate nothing instead of
        // receiving null. This path never includes incomplete rows.
        if (oContactMsgList == null)
            oContactMsgList = new ContactMsgList();

        return new RowMsgHeaderIter(oContactMsgList.oaMsgByID, false);
    }

    /**
     * This method is not synchronized, but AddNew is. The iterator wraps the live oaMsgByID rather
     * than a copy.
     */
    public static RowMsgHeaderIter Iter(boolean bIncludeIncomplete)
    {
        AddNew();
        return new RowMsgHeaderIter(oaMsgByID, bIncludeIncomplete);
    }

    public static RowMsgHeaderIter Iter()
    {
        return Iter(false);
    }

}
