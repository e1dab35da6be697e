package com.lannezo.ytaonovel.util;

/**
 * 日志工具类
 */
public class LogUtil {

	/* 整个软件的 TAG */
	public static final String TAG = "ytaonovel";

	/**
	 * 直接在LOG中打印出指定的字符串
	 *
	 * @param content
	 *            字符串
	 */
	public static void writeLog(String content) {
	}

	/**
	 *
	 * @param tag
	 *            要打印的TAG
	 * @param content
	 *            要打印的内容
	 */
	public static void writeLog(String tag, String content) {
	}

	/**
	 * 把日志写入文件
	 *
	 * @param content
	 */
	public static void writeLogToFile(String content) {
	}

	/**
	 * 把日志写入文件
	 *
	 * @param tag
	 *            要打印的TAG
	 * @param content
	 *            要打印的内容
	 */
	public static void writeLogToFile(String tag, String content) {
	}
}
