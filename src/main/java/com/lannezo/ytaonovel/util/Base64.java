/*
 * Encoding delegates to java.util.Base64's basic encoder, which pads with '='.
 */
package com.lannezo.ytaonovel.util;

/**
 * Base64编码(标准字母表, 不换行)
 */
public class Base64 {

	/**
	 * 编码
	 */
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
