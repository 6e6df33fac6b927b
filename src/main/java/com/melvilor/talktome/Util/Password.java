/*
 * Computes a SHA-1 digest of a string and returns it as lowercase hexadecimal.
 */
package com.melvilor.talktome.Util;

import java.security.MessageDigest;

public class Password {
	
	/**
	 * Each byte becomes two characters, high nibble first. Example: 0x3F gives "3f".
	 */
	private static String ConvertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
		    int halfbyte = (b >>> 4) & 0x0F;
		    int two_halfs = 0;
		    // Emit the high nibble, then the low nibble
		    do {
		        buf.append((halfbyte >= 0) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
		        halfbyte = b & 0x0F;
		    } while (two_halfs++ < 1);
		}

		return buf.toString();
	}


	public static String SHA1(String sText) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// ISO-8859-1 encodes one byte per character, so sText.length() covers the whole byte
			// array.
			md.update(sText.getBytes("iso-8859-1"), 0, sText.length());
			byte[] sha1hash = md.digest();
			sText = ConvertToHex(sha1hash);
		} catch (Throwable e) {
		}
		return sText;
	}
}
