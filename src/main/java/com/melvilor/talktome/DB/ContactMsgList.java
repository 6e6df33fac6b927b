package com.melvilor.talktome.DB;

import android.util.SparseArray;

/**
 * Holds one contact's message headers, keyed by message _id.
 */
class ContactMsgList
{
    // IDs are always stored in ascending order
    public SparseArray<RowMsgHeader> oaMsgByID = new SparseArray<RowMsgHeader>();
}
