/*
 * Singleton over the private "autoBuyAudio" preferences file: putString records an entry, remove
 * deletes it, containKey tests for it and getAllKey returns all stored keys.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * "autoBuyAudio"偏好文件: 自动购买下章的有声书, 键为书籍ID, 值为书名.
 * 每次写入都同步提交, 写完才返回.
 */
public class PreferencesUtilAutoBuyAudio {
	private static final String PREFERENCES_NAME = "autoBuyAudio";
	
	private static PreferencesUtilAutoBuyAudio mInstance;
	
	private SharedPreferences mPreferences;
	/**
	 * 得到实例
	 * @param context
	 * @return
	 */
	public static PreferencesUtilAutoBuyAudio getInstance(Context context) {
		// Opened once with the first context supplied; later calls hand back that instance.
		if(mInstance == null) {
			synchronized (PreferencesUtilAutoBuyAudio.class) {
				if(mInstance == null) {
					mInstance = new PreferencesUtilAutoBuyAudio(context);
				}
			}
		}
		
		return mInstance;
	}
	
	private PreferencesUtilAutoBuyAudio(Context context) {
		this.mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public String getString(String key) {
		// Returns an empty string when the key is absent.
		return this.mPreferences.getString(key, "");
	}
	
	public void putString(String key, String value) {
		this.mPreferences.edit().putString(key, value).commit();
	}
	
	public void remove(String key) {
		this.mPreferences.edit().remove(key).commit();
	}
	
	public Set<String> getAllKey() {
		// Keys come from the map returned by getAll, covering every entry in this file.
		return this.mPreferences.getAll().keySet();
	}
	
	public boolean containKey(String key) {
		// Tests presence only, so an entry stored with an empty value still counts.
		return this.mPreferences.contains(key);
	}
}
