/*
 * Singleton over the private "autoBuy" preferences file: a key's presence marks an entry,
 * putString adds it, remove drops it, and getAllKey lists every key currently stored.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * "autoBuy"偏好文件: 自动购买下章的书籍, 键为书籍ID, 值为书名.
 * 每次写入都同步提交, 写完才返回.
 */
public class PreferencesUtilAutoBuy {
	private static final String PREFERENCES_NAME = "autoBuy";
	
	private static PreferencesUtilAutoBuy mInstance;
	
	private SharedPreferences mPreferences;
	/**
	 * 得到实例
	 * @param context
	 * @return
	 */
	public static PreferencesUtilAutoBuy getInstance(Context context) {
		// Uses the first context passed in to open the file; later arguments are ignored.
		if(mInstance == null) {
			synchronized (PreferencesUtilAutoBuy.class) {
				if(mInstance == null) {
					mInstance = new PreferencesUtilAutoBuy(context);
				}
			}
		}
		
		return mInstance;
	}
	
	private PreferencesUtilAutoBuy(Context context) {
		this.mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public String getString(String key) {
		// An absent key reads as an empty string, not null.
		return this.mPreferences.getString(key, "");
	}
	
	public boolean getBoolean(String key) {
		return this.mPreferences.getBoolean(key, false);
	}
	
	public void putString(String key, String value) {
		this.mPreferences.edit().putString(key, value).commit();
	}
	
	public void remove(String key) {
		this.mPreferences.edit().remove(key).commit();
	}
	
	public Set<String> getAllKey() {
		// The key set comes from the map returned by getAll, so it covers every stored key
		// regardless of value type.
		return this.mPreferences.getAll().keySet();
	}
	
	public boolean containKey(String key) {
		return this.mPreferences.contains(key);
	}
}
