/*
 * Iterates a SparseArray of headers in index order and skips, unless bIncludeIncomplete is set,
 * any header that is not complete or has zero blocks. hasNext does the advancing and stores the
 * found item, and next only returns it, so hasNext must be called once before each next; calling
 * it twice skips an item. Iteration ends when valueAt throws past the end or returns null, so a
 * stored null value also ends it early.
 */
package com.melvilor.talktome.DB;

import android.util.SparseArray;

import java.util.Iterator;

public class RowMsgHeaderIter implements Iterable<RowMsgHeader>
{

    private final SparseArray<RowMsgHeader> oaType;
    private final boolean bIncludeIncomplete;
    
    public RowMsgHeaderIter (SparseArray<RowMsgHeader> oaType, boolean _bIncludeIncomplete) 
    {
    	this.oaType = oaType;
    	bIncludeIncomplete = _bIncludeIncomplete;
    	
    }

    @Override
    public Iterator<RowMsgHeader> iterator() 
    {

        Iterator<RowMsgHeader> it = new Iterator<RowMsgHeader>() 
        {

            private int currentIndex = 0;
            private RowMsgHeader oNextItem = null;

            @Override
            public boolean hasNext() 
            {
            	while (true)
            	{
            		try 
            		{
            			oNextItem = oaType.valueAt(currentIndex++);
            		} 
            		catch(Throwable e)
            		{
            			oNextItem = null;
            		}
            		if (oNextItem == null)
            			break;
            		if (((oNextItem.iNumBlocks != 0) && (oNextItem.bComplete)) ||
            		   (bIncludeIncomplete))
            			break;
            	}
            	return (oNextItem != null);
            }

            @Override
            public RowMsgHeader next() 
            {
            	return oNextItem;
            }

            @Override
            public void remove() 
            {
                throw new UnsupportedOperationException();
            }
        };
        return it;
    }
}
