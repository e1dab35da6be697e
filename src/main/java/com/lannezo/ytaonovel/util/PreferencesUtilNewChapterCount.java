/*
 * Singleton over the private "newChapterCount" preferences file that stores one int per key, read
 * with a 0 default and written with putInt.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * "newChapterCount"偏好文件: 书籍最新章节数, 键为书籍ID.
 * 每次写入都同步提交, 写完才返回.
 */
public class PreferencesUtilNewChapterCount {
	private static final String PREFERENCES_NAME = "newChapterCount";
	
	private static PreferencesUtilNewChapterCount mInstance;
	
	private SharedPreferences mPreferences;
	/**
	 * 得到实例
	 * @param context
	 * @return
	 */
	public static PreferencesUtilNewChapterCount getInstance(Context context) {
		// The first context supplied opens the file; subsequent arguments are not used.
		if(mInstance == null) {
			synchronized (PreferencesUtilNewChapterCount.class) {
				if(mInstance == null) {
					mInstance = new PreferencesUtilNewChapterCount(context);
				}
			}
		}
		
		return mInstance;
	}
	
	private PreferencesUtilNewChapterCount(Context context) {
		this.mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public int getInt(String key) {
		// A key never written returns 0, indistinguishable from a stored 0.
		return this.mPreferences.getInt(key, 0);
	}
	
	public void putInt(String key, int value) {
		// Overwrites any earlier count for the same key.
		this.mPreferences.edit().putInt(key, value).commit();
	}
}
