/*
 * Singleton over the private "polyphone" preferences file that stores a string per key, removes
 * single keys, and hands back every stored entry at once.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * "polyphone"偏好文件: 多音字读音设置.
 * 每次写入都同步提交, 写完才返回.
 */
public class PreferencesPolyphoneUtil {
	private static final String PREFERENCES_NAME = "polyphone";
	
	private static PreferencesPolyphoneUtil mInstance;
	
	private SharedPreferences mPreferences;
	/**
	 * 得到实例
	 * @param context
	 * @return
	 */
	public static PreferencesPolyphoneUtil getInstance(Context context) {
		// Only the context from the first call is used to open the file; later arguments are
		// ignored.
		if(mInstance == null) {
			synchronized (PreferencesPolyphoneUtil.class) {
				if(mInstance == null) {
					mInstance = new PreferencesPolyphoneUtil(context);
				}
			}
		}
		
		return mInstance;
	}
	
	private PreferencesPolyphoneUtil(Context context) {
		this.mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public void putString(String key, String value) {
		this.mPreferences.edit().putString(key, value).commit();
	}
	
	public void remove(String key) {
		this.mPreferences.edit().remove(key).commit();
	}
	
	public Map<String, ?> getAll() {
		// Returns every stored key with its value; changes go through putString and remove
		// instead.
		return this.mPreferences.getAll();
	}
}
