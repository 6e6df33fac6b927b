package com.bellara.Util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Util_CompressTest
{
	@Test
	public void roundTripRestoresBytesAndNonGzipGivesNull()
	{
		byte[] baData = new byte[100000];
		for (int i = 0; i < baData.length; i++)
			baData[i] = (byte) (i % 251);

		assertArrayEquals(baData, Util_Compress.UnCompressByteArray(Util_Compress.CompressByteArray(baData)));
		// An uncompressed block, e.g. the upload's final marker, is rejected.
		assertNull(Util_Compress.UnCompressByteArray(new byte[] { 0, 0 }));
	}
}
