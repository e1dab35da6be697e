/*
 * Keeps reading-time values in one private SharedPreferences file named "readTime" behind a single
 * shared instance that is created lazily. Each getter reads straight from that store. Each setter
 * opens its own editor and commits, so the value is written before the call returns.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferencesUtilReadTime {
	private static final String PREFERENCES_NAME = "readTime";
	
	public static final String ALL_BOOK_READ_SEC = "allBookReadSec"; //书城的书籍阅读总时间
	
	/**
	 * Only the context passed to the first getInstance call is ever used; contexts passed to later
	 * calls are ignored.
	 */
	private static PreferencesUtilReadTime mInstance;
	
	private SharedPreferences mPreferences;
	/**
	 * 得到实例
	 * @param context
	 * @return
	 */
	public static PreferencesUtilReadTime getInstance(Context context) {
		// Double-checked locking: the outer test skips the lock once the instance exists, and the
		// inner test stops two threads that both saw null from each building an instance.
		if(mInstance == null) {
			synchronized (PreferencesUtilReadTime.class) {
				if(mInstance == null) {
					mInstance = new PreferencesUtilReadTime(context);
				}
			}
		}
		
		return mInstance;
	}
	
	private PreferencesUtilReadTime(Context context) {
		this.mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public String getString(String key) {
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
	
	public float getFloat(String key) {
		// Unlike the other one-argument getters, a missing float key yields 0.6 rather than zero.
		return this.mPreferences.getFloat(key, 0.6f);
	}
	
	public float getFload(String key, float defValye) {
		return this.mPreferences.getFloat(key, defValye);
	}
	
	public int getInt(String key) {
		return this.mPreferences.getInt(key, 0);
	}
	
	public int getInt(String key, int defValue) {
		return this.mPreferences.getInt(key, defValue);
	}
	
	public long getLong(String key) {
		return this.mPreferences.getLong(key, 0L);
	}
	
	public long getLong(String key, long defValue) {
		return this.mPreferences.getLong(key, defValue);
	}
	
	public void putString(String key, String value) {
		// commit() writes synchronously on the calling thread, and every put or remove here is its
		// own commit, so setting three keys costs three separate writes.
		this.mPreferences.edit().putString(key, value).commit();
	}
	
	public void putBoolean(String key, boolean value) {
		this.mPreferences.edit().putBoolean(key, value).commit();
	}
	
	public void putFloat(String key, float value) {
		this.mPreferences.edit().putFloat(key, value).commit();
	}
	
	public void putLong(String key, long value) {
		this.mPreferences.edit().putLong(key, value).commit();
	}
	
	public void putInt(String key, int value) {
		this.mPreferences.edit().putInt(key, value).commit();
	}
	
	public void remove(String key) {
		this.mPreferences.edit().remove(key).commit();
	}
	
	public Set<String> getAllKey() {
		// Lists every key currently stored in the readTime file, whatever type its value has.
		return this.mPreferences.getAll().keySet();
	}
	
	public boolean containKey(String key) {
		return this.mPreferences.contains(key);
	}
}
