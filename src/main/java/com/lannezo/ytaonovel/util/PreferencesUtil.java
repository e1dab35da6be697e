/*
 * Singleton over the private "ytaonovel" preferences file, offering typed reads and writes for
 * strings, booleans, ints and longs plus a key presence check. Each one-argument getter is a
 * shortcut that supplies a fixed default.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * "ytaonovel"偏好文件: 设置和运行状态.
 * 每次写入都同步提交, 写完才返回.
 */
public class PreferencesUtil {
	private static final String PREFERENCES_NAME = "ytaonovel";
	
	private static PreferencesUtil mInstance;
	
	private SharedPreferences mPreferences;
	/**
	 * 得到实例
	 * @param context
	 * @return
	 */
	public static PreferencesUtil getInstance(Context context) {
		// The file is opened with the first caller's context; later calls reuse that instance and
		// ignore theirs.
		if(mInstance == null) {
			synchronized (PreferencesUtil.class) {
				if(mInstance == null) {
					mInstance = new PreferencesUtil(context);
				}
			}
		}
		
		return mInstance;
	}
	
	private PreferencesUtil(Context context) {
		this.mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public String getString(String key) {
		// A missing key yields an empty string instead of null.
		return this.mPreferences.getString(key, "");
	}
	
	public String getString(String key, String defValue) {
		return this.mPreferences.getString(key, defValue);
	}
	
	public boolean getBoolean(String key) {
		return this.mPreferences.getBoolean(key, false);
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		return this.mPreferences.getBoolean(key, defValue);
	}
	
	public int getInt(String key) {
		// Missing int keys read as 0, the same as a stored 0; containKey tells the two apart.
		return this.mPreferences.getInt(key, 0);
	}
	
	public int getInt(String key, int defValue) {
		return this.mPreferences.getInt(key, defValue);
	}
	
	public long getLong(String key) {
		return this.mPreferences.getLong(key, 0L);
	}
	
	public void putString(String key, String value) {
		this.mPreferences.edit().putString(key, value).commit();
	}
	
	public void putBoolean(String key, boolean value) {
		this.mPreferences.edit().putBoolean(key, value).commit();
	}
	
	public void putLong(String key, long value) {
		this.mPreferences.edit().putLong(key, value).commit();
	}
	
	public void putInt(String key, int value) {
		this.mPreferences.edit().putInt(key, value).commit();
	}
	
	public boolean containKey(String key) {
		// True whenever the key exists, whatever type its value has.
		return this.mPreferences.contains(key);
	}
}
