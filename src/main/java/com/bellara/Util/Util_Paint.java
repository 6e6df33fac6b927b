package com.bellara.Util;

import android.graphics.Paint;
import android.graphics.Rect;

public class Util_Paint
{
	/**
	 * Leaves the paint at the largest text size (2 to 1000) at which sText stays narrower than
	 * iSizeX and lower than iSizeY.
	 */
	public void SetPaintToFitText(String sText, int iSizeX, int iSizeY, Paint oPaint)
	{
		float	fMin	= 2, fMax = 1000, fMid;
		Rect	oBounds	= new Rect();

		while (fMax - fMin > 0.5f)
		{
			fMid = (fMax + fMin) / 2;
			oPaint.setTextSize(fMid);
			oPaint.getTextBounds(sText, 0, sText.length(), oBounds);
			if (oBounds.width() >= iSizeX || oBounds.height() >= iSizeY)
				fMax = fMid;
			else
				fMin = fMid;
		}
		oPaint.setTextSize(fMin);
	}
}
