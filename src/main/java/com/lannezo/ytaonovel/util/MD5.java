/*
 * Produces the MD5 digest of a byte array as a 32-character uppercase hex string, or null if the
 * platform has no MD5.
 */
package com.lannezo.ytaonovel.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * MD5摘要的32位十六进制字符串(大写)
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(buffer);
			char[] str = new char[digest.length * 2];
			int k = 0;
			for (byte b : digest) {
				// The byte widens to int with sign extension, and masking after the shift keeps
				// only the high nibble. For example, 0xA7 (-89) becomes 0xFFFFFFA7; >>> 4 then &
				// 0xf gives 0xA and the low nibble gives 7, so the output is "A7".
				str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[b & 0xf];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
}
