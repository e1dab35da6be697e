/*
 * Singleton over the private "praiseTopic" preferences file keeping an int per key, read with a 0
 * default, overwritten by putInt and dropped by remove.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * "praiseTopic"偏好文件: 帖子和回复点赞记录.
 * 每次写入都同步提交, 写完才返回.
 */
public class PreferencesUtilPraiseTopic {
	private static final String PREFERENCES_NAME = "praiseTopic";
	
	private static PreferencesUtilPraiseTopic mInstance;
	
	private SharedPreferences mPreferences;
	/**
	 * 得到实例
	 * @param context
	 * @return
	 */
	public static PreferencesUtilPraiseTopic getInstance(Context context) {
		// Opened with the context of the first call; later contexts are ignored.
		if(mInstance == null) {
			synchronized (PreferencesUtilPraiseTopic.class) {
				if(mInstance == null) {
					mInstance = new PreferencesUtilPraiseTopic(context);
				}
			}
		}
		
		return mInstance;
	}
	
	private PreferencesUtilPraiseTopic(Context context) {
		this.mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public int getInt(String key) {
		// Keys never written, or removed, read as 0.
		return this.mPreferences.getInt(key, 0);
	}
	
	public void putInt(String key, int value) {
		// Replaces any value already stored under the key.
		this.mPreferences.edit().putInt(key, value).commit();
	}
	
	public void remove(String key) {
		this.mPreferences.edit().remove(key).commit();
	}
}
