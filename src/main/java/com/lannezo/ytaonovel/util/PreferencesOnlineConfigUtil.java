/*
 * Lazily created singleton over the private "onlineConfig" preferences file, offering string and
 * long reads with defaults, writes, and a full clear.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * "onlineConfig"偏好文件: 在线参数.
 * 每次写入都同步提交, 写完才返回.
 */
public class PreferencesOnlineConfigUtil {
	private static final String PREFERENCES_NAME = "onlineConfig";
	
	private static PreferencesOnlineConfigUtil mInstance;
	
	private SharedPreferences mPreferences;
	/**
	 * 得到实例
	 * @param context
	 * @return
	 */
	public static PreferencesOnlineConfigUtil getInstance(Context context) {
		// The first caller's context opens the file; contexts passed on later calls are ignored
		// because the instance already exists.
		if(mInstance == null) {
			synchronized (PreferencesOnlineConfigUtil.class) {
				if(mInstance == null) {
					mInstance = new PreferencesOnlineConfigUtil(context);
				}
			}
		}
		
		return mInstance;
	}
	
	private PreferencesOnlineConfigUtil(Context context) {
		this.mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public String getString(String key, String defValue) {
		return this.mPreferences.getString(key, defValue);
	}
	
	public long getLong(String key) {
		// A missing key reads as 0, so a stored 0 cannot be told apart from an absent one.
		return this.mPreferences.getLong(key, 0L);
	}
	
	public void putString(String key, String value) {
		this.mPreferences.edit().putString(key, value).commit();
	}
	
	public void putLong(String key, long value) {
		this.mPreferences.edit().putLong(key, value).commit();
	}
	
	public void clear() {
		// Removes every key in this one file; the other preference files are untouched.
		this.mPreferences.edit().clear().commit();
	}
}
