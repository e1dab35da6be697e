/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters, two for each
 * digest byte, built from the hexDigits table.
 */
package com.lannezo.ytaonovel.util;

import java.security.MessageDigest;

/**
 * MD5相关工具类
 */
public class MD5Util {

	/** MD5加码。32位 */
	public static String MD5Encode(String origin, String charsetname) {
		String resultString = null;
		try {
			resultString = new String(origin);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null or empty charsetname encodes with the platform default charset. With an
			// unsupported charset the catch leaves resultString holding origin, so the input comes
			// back unchanged; a null origin yields null.
			if (charsetname == null || "".equals(charsetname))
				resultString = byteArrayToHexString(md.digest(resultString
						.getBytes()));
			else
				resultString = byteArrayToHexString(md.digest(resultString
						.getBytes(charsetname)));
		} catch (Exception exception) {
		}
		return resultString;
	}

	private static String byteArrayToHexString(byte b[]) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			resultSb.append(byteToHexString(b[i]));

		return resultSb.toString();
	}

	private static String byteToHexString(byte b) {
		int n = b;
		// Java bytes are signed, and adding 256 maps them to 0 to 255: -1 becomes 255, giving
		// "ff", while 26 gives 1 and 10, so "1a".
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	private static final String hexDigits[] = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
}
