/*
 * Reads the display metrics once, at construction, so the values do not follow a later rotation.
 */
package com.bellara.Util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in the current orientation.
 */
public class Util_Display
{
	public int		iPxWidth;
	public int		iPxHeight;
	public double	dInchWidth;
	public double	dInchHeight;

	public Util_Display(Context oContext)
	{
		DisplayMetrics oMetrics = oContext.getResources().getDisplayMetrics();

		iPxWidth = oMetrics.widthPixels;
		iPxHeight = oMetrics.heightPixels;
		// Physical size is pixels divided by dots per inch. For example, 1080 px at 420 dpi gives
		// about 2.57 in.
		dInchWidth = iPxWidth / oMetrics.xdpi;
		dInchHeight = iPxHeight / oMetrics.ydpi;
	}
}
