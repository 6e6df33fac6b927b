package com.bellara.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Util_File
{
	public static boolean DeleteFile(String sPath)
	{
		return new File(sPath).delete();
	}

	/**
	 * Reads to the end of the stream; the stream is left open.
	 */
	public static byte[] FileInputStream_ReadFully(InputStream oInput) throws IOException
	{
		ByteArrayOutputStream	oStream	= new ByteArrayOutputStream();
		byte[]					baBuf	= new byte[8192];
		int						iRead;

		while ((iRead = oInput.read(baBuf)) != -1)
			oStream.write(baBuf, 0, iRead);
		return oStream.toByteArray();
	}
}
