package com.bellara.List;

/**
 * One list item: a fixed number of object slots, slot use decided by the adapter.
 */
public class List_Data
{
	final int iID;		// handed to the List_Click handlers
	private final Object[] oaData;

	public List_Data(int iID, int iNumItems)
	{
		this.iID = iID;
		oaData = new Object[iNumItems];
	}

	public void DataSet(int iSlot, Object oData)
	{
		oaData[iSlot] = oData;
	}

	public Object DataItemGet(int iSlot)
	{
		return oaData[iSlot];
	}
}
