/*
 * Encodes a bitmap to PNG bytes in memory. PNG is lossless, so the quality argument 100 is
 * ignored.
 */
package com.bellara.Util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util_Bitmap
{
	/**
	 * Encodes the bitmap as PNG.
	 */
	public static byte[] BitmapToByteArray(Bitmap oBitmap)
	{
		ByteArrayOutputStream oStream = new ByteArrayOutputStream();

		oBitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
		return oStream.toByteArray();
	}
}
