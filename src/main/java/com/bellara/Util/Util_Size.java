/*
 * Converts between density units, inches and pixels for the screen, fits text sizes to pixel boxes
 * by bisection, resizes views through their layout params, and reads or locks the activity
 * orientation. The Util_Display built in the constructor supplies the pixel and inch sizes used by
 * the conversion and orientation methods, and the DisplayMetrics supply the density. Text fitting
 * repeatedly sets a Paint's text size and measures it, leaving the paint at the accepted size. The
 * TextView helpers take the smallest size found over every line, so that all lines fit the same
 * width.
 */
package com.bellara.Util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps track of screen sizes in pixels, inches, etc.
 * */
public class Util_Size {
// Data ----------------------------------------------------------------------------------------
	public Util_Display oDisplay;
	public DisplayMetrics oMetrics;
// Constructors --------------------------------------------------------------------------------
	public Util_Size(Context oContext) {
		// Pixel and inch sizes are read from this object on every call, not copied into this
		// class.
		oDisplay = new Util_Display(oContext);
		oMetrics = oContext.getResources().getDisplayMetrics();
	}
// Methods -------------------------------------------------------------------------------------
	public float DipRatio() { // map Dpis to Pixels
		// Ratio of the screen density to the 160 dpi baseline; for example, 480 dpi gives 3.0.
		return oMetrics.densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT;
	}
	public int AdjustPixelsWithDip(int iPixels) {
		// Truncates toward zero: 7 px at a ratio of 1.5 gives 10.5, which becomes 10.
		return (int)(iPixels * DipRatio());
	}
	public int ScreenPixelWidth() { return oDisplay.iPxWidth; }
	public int ScreenPixelHeight() { return oDisplay.iPxHeight; }
	public double ScreenInchWidth() { return oDisplay.dInchWidth; }
	public double ScreenInchHeight() { return oDisplay.dInchHeight; }
	public int InchesToPixelsWidth(double dInches) {
		// Pixels per inch along the width, times the inch count, truncated; for example, 1080 px
		// over 2.7 in is 400 px/in, so 0.5 in gives 200.
		return (int)((oDisplay.iPxWidth / oDisplay.dInchWidth) * dInches);
	}
	public int InchesToPixelsHeight(double dInches) {
		return (int)((oDisplay.iPxHeight / oDisplay.dInchHeight) * dInches);
	}
	/**
	 * Uses the width axis only, so it can differ from the height's density.
	 */
	public int PixelsPerInch() { return InchesToPixelsWidth(1); }
	public static float FitTextByPixel(Paint oTVPaint, String text, int iWidth) {
		// Bisection bounds in paint units (pixels); the lower bound is returned if no probed size
		// fits.
		float ulMinTextSize = 0.2f; // Set the lower limit of text scaling.
		float ulMaxTextSize = 1000.0f;

		float ulNewSize    = (ulMaxTextSize + ulMinTextSize) / 2;
		float ulAccepted   = ulMinTextSize;
		float ulResult     = ulAccepted;

		// Stops once the range is 0.5 or less, which takes about eleven halvings of the 999.8
		// span.
		while((ulMaxTextSize - ulMinTextSize) > 0.5f) {
			ulNewSize = (ulMinTextSize + ulMaxTextSize) /2;
			oTVPaint.setTextSize(ulNewSize);
			ulResult =  oTVPaint.measureText(text);
			// A size is accepted only if the measured width is strictly below iWidth, so reaching
			// the width exactly counts as too big.
			if (ulResult >= iWidth) {
				ulMaxTextSize =  ulNewSize; // reduce the font size
			} else {
				ulMinTextSize =  ulNewSize; // increase the font size
				ulAccepted =  ulNewSize; // save the final value
			}
		}
		// The caller's paint is left at the accepted size, not at the last probe.
		oTVPaint.setTextSize(ulAccepted);
		return ulAccepted;
	}
	// ---------------------------------------------------------------------------------------
	public static void SetSize(View oView, int iWidth) {
		ViewGroup.LayoutParams oLP;

		// Change the width of the view.
		oLP = oView.getLayoutParams();
		oLP.width = iWidth;
		// Assigning the params back makes the view lay itself out again with the new width.
		oView.setLayoutParams(oLP);
	}
	// ---------------------------------------------------------------------------------------
	public static void SetSize(View oView, int iWidth, int iHeight) {
		ViewGroup.LayoutParams oLP;

		// Change the width and height of the view.
		oLP = oView.getLayoutParams();
		oLP.width = iWidth;
		oLP.height = iHeight;
		oView.setLayoutParams(oLP);
	}
	// ---------------------------------------------------------------------------------------
	public static void SetSize(View oView, int iWidth, int iHeight, int iGravity) {
		ViewGroup.LayoutParams oLP;

		// Change the width and height of the view.
		oLP = oView.getLayoutParams();
		// The gravity cast below needs LinearLayout.LayoutParams, so the view must sit in a
		// LinearLayout or a ClassCastException is thrown.
		oLP.width = iWidth;
		oLP.height = iHeight;
		((LinearLayout.LayoutParams)oLP).gravity = iGravity;
		oView.setLayoutParams(oLP);
	}
	// ---------------------------------------------------------------------------------------
	public static void SetHeight(View oView, int iHeight) {
		ViewGroup.LayoutParams oLP;

		// Change the height of the view.
		oLP = oView.getLayoutParams();
		oLP.height = iHeight;
		oView.setLayoutParams(oLP);
	}
	// ---------------------------------------------------------------------------------------
	public float GetTextViewSize(TextView oTextView, int iButtonWidth, String... oaText) {
		Paint oTVPaint;
		float fTextHeight, fMinHeight;

		// Starts at the search's upper bound, so any fitted line lowers it; with no strings at
		// all, 1000 is returned.
		fMinHeight = 1000;

		oTVPaint = oTextView.getPaint();
		for ( String oText : oaText ) {
			// Splits on LF or CRLF so each line is fitted on its own; "Start\nGame" fits "Start"
			// and "Game" separately.
			for ( String oLine : oText.split("\\r?\\n") ) {
				// Each call also resets the paint, so after the loops the paint holds the last
				// line's size, not the minimum returned.
				fTextHeight = FitTextByPixel(oTVPaint, oLine, iButtonWidth);
				fMinHeight = Math.min(fTextHeight, fMinHeight);
			}
		}
		return fMinHeight;
	}
	// ---------------------------------------------------------------------------------------
	public float GetTextViewSize(Resources oResources, TextView oTextView, int iButtonWidth,
		int ... iaRes) {
		int iR;
		String[] oaText;

		oaText = new String[iaRes.length];
		// Resolves the resource IDs into strings in order, then reuses the string overload.
		for ( iR = 0; iR < iaRes.length; iR++ ) { oaText[iR] = oResources.getString(iaRes[iR]); }
		return GetTextViewSize(oTextView, iButtonWidth, oaText);
	}
	// ---------------------------------------------------------------------------------------
	public void SetTVSizes(int iButtonWidth, float fTextSize, TextView ... oaTextView) {
		for( TextView oTextView : oaTextView ) {
			SetSize(oTextView, iButtonWidth);
			// COMPLEX_UNIT_PX is needed because the sizes come from Paint measurement in pixels;
			// the default unit would scale them again as sp.
			oTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fTextSize);
		}
	}
	// ---------------------------------------------------------------------------------------
	public void SetTVSizesAndHeight(int iButtonWidth, float fTextSize, TextView ... oaTextView) {
		for( TextView oTextView : oaTextView ) {
			// Sets the width and the pixel text size for each view, the same steps as SetTVSizes.
			SetSize(oTextView, iButtonWidth);
			oTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fTextSize);
		}
	}
	// ---------------------------------------------------------------------------------------
	public int TextHeight(TextView oTextView, String sText) {
		Paint oTVPaint;
		Rect oBounds;

		oBounds = new Rect();
		oTVPaint = oTextView.getPaint();
		// Bounds cover only the inked glyphs of sText, so this height is tighter than the line
		// height.
		oTVPaint.getTextBounds(sText, 0, sText.length(), oBounds);
		return oBounds.height();
	}
	// ---------------------------------------------------------------------------------------
	public void SetTextViewSizeAndText(TextView oTextView, int iButtonWidth, String ... oaText) {
		Paint oTVPaint;
		float fTextHeight, fMinHeight;

		SetSize(oTextView, iButtonWidth);

		fMinHeight = 1000;

		oTVPaint = oTextView.getPaint();
		for ( String oText : oaText ) {
			for ( String oLine : oText.split("\\r?\\n") ) {
				fTextHeight = FitTextByPixel(oTVPaint, oLine, iButtonWidth);
				fMinHeight = Math.min(fTextHeight, fMinHeight);
			}
		}
		// Applies the smallest fitted size to the view in pixels; the text of the view is not set
		// here.
		oTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fMinHeight);
	}
	// ---------------------------------------------------------------------------------------
	public void SetTextViewSizeAndText(Resources oResources, TextView oTextView, int iButtonWidth,
		int ... iaRes) {
		int iR;
		String[] oaText;

		oaText = new String[iaRes.length];
		for ( iR = 0; iR < iaRes.length; iR++ ) { oaText[iR] = oResources.getString(iaRes[iR]); }
		SetTextViewSizeAndText(oTextView, iButtonWidth, oaText);
	}
	// ---------------------------------------------------------------------------------------
	// Fits text to area in SizeX and SizeY
	// Sets Text size in TextSize Returns TextHeight in pixels
	public int SetPaintToFitText(String sText, int iSizeX, int iSizeY, Paint oPaintXfer) {
		// Bisection bounds for the text size in pixels.
		float fMin = 2, fMax = 1000, fMid;
		int iTextWidth, iTextHeight = 0;
		Rect oBounds;

		oBounds = new Rect();

		while (fMax - fMin > 0.5f) {
			fMid = (fMax + fMin) /2;

			oPaintXfer.setTextSize(fMid);
			oPaintXfer.getTextBounds(sText, 0, sText.length(), oBounds);
			iTextWidth = oBounds.right - oBounds.left;

			// Height is measured on the single glyph "a", whatever sText contains, so the vertical
			// check does not depend on its characters.
			oPaintXfer.getTextBounds("a", 0, 1, oBounds);
			iTextHeight = oBounds.bottom - oBounds.top;

			// A size is rejected if either the width or the height reaches the box.
			if (iTextWidth >= iSizeX || iTextHeight >= iSizeY) {
				fMax =  fMid; // reduce the font size
			} else {
				fMin =  fMid; // increase the font size
			}
		}
		// The last probe can be a size that does not fit, so the paint is set to the fitting one
		// and the returned height is measured at it.
		oPaintXfer.setTextSize(fMin);
		oPaintXfer.getTextBounds("a", 0, 1, oBounds);
		iTextHeight = oBounds.bottom - oBounds.top;
		return iTextHeight;
	}
	// ---------------------------------------------------------------------------------------
	public float SetPaintToFitTextIfSmaller(String sText, int iSizeX, int iSizeY,
		Paint oPaintXfer) {
		float fStart, fSize;

		// Keeps the smaller of the starting size and the fitted size; for example, a start of 40
		// and a fit of 55 stays at 40, while a fit of 30 gives 30.
		fStart = oPaintXfer.getTextSize();
		SetPaintToFitText(sText, iSizeX, iSizeY, oPaintXfer);
		fSize = oPaintXfer.getTextSize();
		if ( fSize > fStart ) {
			oPaintXfer.setTextSize(fStart);
			fSize = fStart;
		}
		return fSize;
	}
	// ---------------------------------------------------------------------------------------
	public void SetPaintToFitTextIfSmaller(TextView oTextView, String sText, int iSizeX,
		int iSize) {
		Paint oPaint;
		float fStart, fSize;

		oPaint = oTextView.getPaint();
		fStart = iSize;
		// A height limit of 1000 leaves only the width to constrain the fit; iSize then caps the
		// result.
		SetPaintToFitText(sText, iSizeX, 1000, oPaint);
		fSize = oPaint.getTextSize();
		// Only the paint's size changes; the TextView's own text size setting is not updated.
		if ( fSize > fStart ) { oPaint.setTextSize(fStart); }
		oTextView.setText(sText);
	}
	// ---------------------------------------------------------------------------------------
	// Requests one of the following:
	//     ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
	//     ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
	//     ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
	//     ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
	public void LockOrientation(Activity oActivity, boolean bPortrait, boolean bReverse) {
		int iOrientation;

		// Maps the two flags onto the four fixed orientations, with bReverse picking the
		// upside-down variant.
		if ( bPortrait ) {
			if ( !bReverse ) {
				iOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else {
				iOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			}
		} else {
			if ( !bReverse ) {
				iOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else {
				iOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			}
		}
		oActivity.setRequestedOrientation(iOrientation);
	}
	// ---------------------------------------------------------------------------------------
	// Returns One of the following:
	//     ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
	//     ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
	//     ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
	//     ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
	public int GetOrientation(Activity oActivity) {
		int iRotation, iResult, iSizeX, iSizeY;
		Display oDisplay;

		oDisplay = oActivity.getWindowManager().getDefaultDisplay();
		iRotation = oDisplay.getRotation();
		// Width and height come from oDisplay, and the current rotation is read from the
		// activity's default display.
		iSizeX = ScreenPixelWidth();
		iSizeY = ScreenPixelHeight();

		// At rotation 0 or 180 the wider side decides the result; for example, a 1280x800 screen
		// at rotation 0 gives LANDSCAPE, and at rotation 180 gives REVERSE_LANDSCAPE.
		if ( (iRotation == Surface.ROTATION_0) || (iRotation == Surface.ROTATION_180) ) {
			if ( iSizeX > iSizeY ) {
				// Width is greater than Height
				if ( iRotation == Surface.ROTATION_0 ) {
					iResult = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				} else {
					iResult = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				}
			} else {
				// Height is greater than Width
				if ( iRotation == Surface.ROTATION_0 ) {
					iResult = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				} else {
					iResult = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				}
			}
		} else {
				// Any rotation other than 0 or 180 lands here: when wider, 90 gives LANDSCAPE and
				// otherwise REVERSE_LANDSCAPE; when taller, 90 gives REVERSE_PORTRAIT and
				// otherwise PORTRAIT.
				if ( iSizeX > iSizeY ) {
					if ( iRotation == Surface.ROTATION_90 ) {
						iResult = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					} else {
						iResult = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					}
				} else {
					if ( iRotation == Surface.ROTATION_90 ) {
						iResult = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					} else {
						iResult = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					}
				}
		}
		return iResult;
	}
	// ---------------------------------------------------------------------------------------
	public void LockOrientation(Activity oActivity, int iOrientation) {
		// The value is passed through unchecked, so any ActivityInfo orientation constant is
		// accepted.
		oActivity.setRequestedOrientation(iOrientation);
	}
	// ---------------------------------------------------------------------------------------
	public void LockOrientation(Activity oActivity) {
		int iResult;

		// Requests the orientation that is currently shown, so later device rotation no longer
		// turns the activity.
		iResult = GetOrientation(oActivity);
		this.LockOrientation(oActivity, iResult);
	}
}
