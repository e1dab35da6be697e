/*
 * Singleton over the private "audioPromptFavorite" preferences file that keeps one boolean flag
 * per key, read with a false default and written through putBoolean.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * "audioPromptFavorite"偏好文件: 有声书收藏提示.
 * 每次写入都同步提交, 写完才返回.
 */
public class PreferencesUtilAudioPromptFavorite {
	private static final String PREFERENCES_NAME = "audioPromptFavorite";
	
	private static PreferencesUtilAudioPromptFavorite mInstance;
	
	private SharedPreferences mPreferences;
	/**
	 * 得到实例
	 * @param context
	 * @return
	 */
	public static PreferencesUtilAudioPromptFavorite getInstance(Context context) {
		// Built once from the first context passed in; later arguments are ignored.
		if(mInstance == null) {
			synchronized (PreferencesUtilAudioPromptFavorite.class) {
				if(mInstance == null) {
					mInstance = new PreferencesUtilAudioPromptFavorite(context);
				}
			}
		}
		
		return mInstance;
	}
	
	private PreferencesUtilAudioPromptFavorite(Context context) {
		this.mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public boolean getBoolean(String key) {
		// A key never written reads as false, so only keys explicitly set true count as flagged.
		return this.mPreferences.getBoolean(key, false);
	}
	
	public void putBoolean(String key, boolean value) {
		this.mPreferences.edit().putBoolean(key, value).commit();
	}
}
