/*
 * Singleton over the private "oldChapterCount" preferences file holding one int per key, with a 0
 * default on read and an overwriting putInt.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * "oldChapterCount"偏好文件: 上次阅读时书籍的章节数, 键为书籍ID.
 * 每次写入都同步提交, 写完才返回.
 */
public class PreferencesUtilOldChapterCount {
	private static final String PREFERENCES_NAME = "oldChapterCount";
	
	private static PreferencesUtilOldChapterCount mInstance;
	
	private SharedPreferences mPreferences;
	/**
	 * 得到实例
	 * @param context
	 * @return
	 */
	public static PreferencesUtilOldChapterCount getInstance(Context context) {
		// Created once from whichever context arrives first; later contexts are ignored.
		if(mInstance == null) {
			synchronized (PreferencesUtilOldChapterCount.class) {
				if(mInstance == null) {
					mInstance = new PreferencesUtilOldChapterCount(context);
				}
			}
		}
		
		return mInstance;
	}
	
	private PreferencesUtilOldChapterCount(Context context) {
		this.mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public int getInt(String key) {
		// Returns 0 for unknown keys, the same as for a stored 0.
		return this.mPreferences.getInt(key, 0);
	}
	
	public void putInt(String key, int value) {
		this.mPreferences.edit().putInt(key, value).commit();
	}
}
