/*
 * Holds the shared ShakeMgr, a text width limit of screen width minus 40 dip, and helpers that
 * shrink text to fit it and cancel sequential playback.
 */
package com.melvilor.talktome.TTM;

import android.widget.TextView;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Util.ShakeMgr;

public class TTMBase
	{
	protected ShakeMgr oShakeMgr;
	final int iMaxWidth = Application_TalkToMe.oUtilSize.ScreenPixelWidth()
			- Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(40);

	public TTMBase(ShakeMgr oShakeMgr)
		{
		this.oShakeMgr = oShakeMgr;
		}

	protected void SetTextToScreenWidth(TextView oTextView, String sText, int iDefaultSize)
		{
		// Resets to the default size first, so text can only shrink, never grow.
		oTextView.getPaint().setTextSize(iDefaultSize);
		Application_TalkToMe.oUtilSize.SetPaintToFitTextIfSmaller(sText, iMaxWidth, 1000, oTextView.getPaint());
		oTextView.setText(sText);
		}

	protected void StopPlaying()
		{
		Application_TalkToMe.PlaySeqMsgsCancel();
		}
	}
