/*
 * Keeps int values in the private SharedPreferences file "topicUsefull" through one lazily created
 * instance: getInstance builds it under a class lock, and putInt commits each write before it
 * returns.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * "topicUsefull"偏好文件: 帖子有用记录.
 * 每次写入都同步提交, 写完才返回.
 */
public class PreferencesUtilTopicUsefull {
	private static final String PREFERENCES_NAME = "topicUsefull";
	
	private static PreferencesUtilTopicUsefull mInstance;
	
	private SharedPreferences mPreferences;
	/**
	 * 得到实例
	 * @param context
	 * @return
	 */
	public static PreferencesUtilTopicUsefull getInstance(Context context) {
		if(mInstance == null) {
			synchronized (PreferencesUtilTopicUsefull.class) {
				if(mInstance == null) {
					// Only the context of the first call is used, and later calls get this
					// instance whatever context they pass.
					mInstance = new PreferencesUtilTopicUsefull(context);
				}
			}
		}
		
		return mInstance;
	}
	
	private PreferencesUtilTopicUsefull(Context context) {
		this.mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public int getInt(String key, int defValue) {
		// defValue comes back for any key that was never put.
		return this.mPreferences.getInt(key, defValue);
	}
	
	public void putInt(String key, int value) {
		this.mPreferences.edit().putInt(key, value).commit();
	}
}
