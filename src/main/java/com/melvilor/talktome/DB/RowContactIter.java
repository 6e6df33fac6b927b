/*
 * Filters a SparseArray of contacts by kind, walking it in ascending key order and yielding
 * friends (bGroup false), groups (bGroup true) or both, as the two flags choose. The iterator
 * keeps no copy and reads the array it was given at each step.
 */
package com.melvilor.talktome.DB;

import android.util.SparseArray;

import java.util.Iterator;

public class RowContactIter implements Iterable<RowContact>
{
    private final SparseArray<RowContact> oaType;
    private final boolean bIncludeFriends;
    private final boolean bIncludeGroup;

    public RowContactIter(SparseArray<RowContact> oaType, boolean bIncludeFriends, boolean bIncludeGroup)
    {
        this.oaType = oaType;
        this.bIncludeFriends = bIncludeFriends;
        this.bIncludeGroup = bIncludeGroup;
    }

    @Override
    public Iterator<RowContact> iterator()
    {
        Iterator<RowContact> it = new Iterator<RowContact>()
        {
            private int currentIndex = 0;
            private RowContact oNextItem = null;

            @Override
            public boolean hasNext()
            {
                try
                {
                    // Skips rows the flags exclude. With bIncludeFriends false and bIncludeGroup
                    // true, a friend row loops again and a group row stops the loop.
                    do
                    {
                        oNextItem = oaType.valueAt(currentIndex++);
                    } while (oNextItem != null &&
                            ((oNextItem.bGroup == false && bIncludeFriends == false) || (oNextItem.bGroup == true && bIncludeGroup == false)));
                }
                catch(Throwable oTr)
                {
                    // Running past the last index ends in a throw or a null, and both leave
                    // oNextItem null, which reports that no items remain.
                    oNextItem = null;
                }
                return oNextItem != null;
            }

            @Override
            public RowContact next() {
                // Returns whatever the latest hasNext call found, since next does not advance on
                // its own.
                return oNextItem;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };

        return it;
    }
}
