package com.bellara.GSoftSpinner;

import android.content.Context;

import java.util.ArrayList;

/**
 * One spinner entry (a value and its text), and through SpinnerList() the entries of a subclass.
 * A value is not a position: look entries up by value with FromInt, by position with ValueAt.
 */
public class GSoftSpinnerEnum
{
	private int iValue;
	private int iStringResID;
	private String sDisplay;
	GSoftSpinnerBuildRow oBuildRow;
	int iSelectValue;	// the value the spinner shows when built

	public static GSoftSpinnerEnum AddParm(ArrayList<GSoftSpinnerEnum> oaList, int iValue, int iStringResID, GSoftSpinnerBuildRow oBuildRow)
	{
		GSoftSpinnerEnum oEnum = new GSoftSpinnerEnum();
		oEnum.Set(iValue, iStringResID, "", false, oBuildRow);
		oaList.add(oEnum);
		return oEnum;
	}

	public static GSoftSpinnerEnum AddParm(ArrayList<GSoftSpinnerEnum> oaList, int iValue, String sDisplay, GSoftSpinnerBuildRow oBuildRow)
	{
		GSoftSpinnerEnum oEnum = new GSoftSpinnerEnum();
		oEnum.Set(iValue, 0, sDisplay, false, oBuildRow);
		oaList.add(oEnum);
		return oEnum;
	}

	// bUnknown: every caller passes false and nothing reads it
	public void Set(int iValue, int iStringResID, String sDisplay, boolean bUnknown, GSoftSpinnerBuildRow oBuildRow)
	{
		this.iValue = iValue;
		this.iStringResID = iStringResID;
		this.sDisplay = sDisplay;
		this.oBuildRow = oBuildRow;
	}

	// Entries made with a string resource get their text here
	public void SetupResources(Context oContext)
	{
		for (GSoftSpinnerEnum oEnum : SpinnerList())
			if (oEnum.iStringResID != 0)
				oEnum.sDisplay = oContext.getString(oEnum.iStringResID);
	}

	public int Value()
	{
		return iValue;
	}

	public String Display()
	{
		return sDisplay;
	}

	public GSoftSpinnerEnum FromInt(int iValue)
	{
		for (GSoftSpinnerEnum oEnum : SpinnerList())
			if (oEnum.iValue == iValue)
				return oEnum;
		return null;
	}

	public GSoftSpinnerEnum ValueAt(int iPosition)
	{
		return SpinnerList().get(iPosition);
	}

	public void SetSelection(int iValue)
	{
		iSelectValue = iValue;
	}

	public int SeparatorHeight()
	{
		return 0;
	}

	public int SeparatorColor()
	{
		return 0;
	}

	public ArrayList<GSoftSpinnerEnum> SpinnerList()
	{
		return new ArrayList<GSoftSpinnerEnum>();
	}
}
