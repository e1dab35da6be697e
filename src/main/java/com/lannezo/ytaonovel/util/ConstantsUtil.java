/*
 * Holds the server address, an optional backup address, and the app's storage subdirectories, all
 * resolved once when the class loads. Both addresses come from JVM system properties; only the
 * base has a default. The directory constants are built from APP_DIR in declaration order, so
 * APP_DIR must stay above them, and MyApp.mInstance must be set before this class is first used.
 */
package com.lannezo.ytaonovel.util;

import com.lannezo.ytaonovel.app.MyApp;

import java.io.File;

/**
 * 常量
 */
public class ConstantsUtil {

	/** 服务器地址, 由设置ytaonovel.url_base给出 */
	public static final String URL_BASE = System.getProperty("ytaonovel.url_base", "http://localhost:8765");

	/** 备用服务器地址, 由设置ytaonovel.url_backup给出, 没有设置时没有备用服务器 */
	private static final String URL_BACKUP = System.getProperty("ytaonovel.url_backup");

	/** 应用的存储目录 */
	private static final String APP_DIR = getAppDir();

	/** 图片缓存目录 */
	public static final String IMAGE_CACHE_DIR = APP_DIR + "imageCache/";
	/** 保存下载图片的目录 */
	public static final String DOWNLOAD_IMAGE_DIR = APP_DIR + "downloadImage/";
	/** 章节缓存目录 */
	public static final String CACHE_BOOK_DIR = APP_DIR + "cacheBook/";
	/** 下载书籍(有声书章节)目录 */
	public static final String DOWNLOAD_BOOK_DIR = APP_DIR + "downloadBook/";
	/** 下载安装包目录 */
	public static final String APK_DIR = APP_DIR + "apk/";
	/** 日志目录 */
	public static final String LOG_DIR = APP_DIR + "log/";

	/**
	 * 同一请求换到备用服务器的地址, 没有备用服务器或地址不是本服务器的时返回null
	 */
	public static String useBackUpServer(String url) {
		if (URL_BACKUP == null || url == null || !url.startsWith(URL_BASE)) {
			return null;
		}
		// Only the base prefix is swapped and the path is kept. For example, URL_BASE +
		// "/book/list?id=3" becomes URL_BACKUP + "/book/list?id=3".
		return URL_BACKUP + url.substring(URL_BASE.length());
	}

	/**
	 * 外部存储上的应用目录, 不可用时为内部存储的应用目录
	 */
	private static String getAppDir() {
		// getExternalFilesDir returns null when external storage is unavailable, so the internal
		// files directory is used instead. The trailing separator lets the constants above be
		// plain concatenations.
		File dir = MyApp.mInstance.getExternalFilesDir(null);
		if (dir == null) {
			dir = MyApp.mInstance.getFilesDir();
		}
		return dir.getAbsolutePath() + File.separator;
	}
}
