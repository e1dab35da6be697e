/*
 * Singleton over the private "remark" preferences file, letting callers set or remove one entry,
 * wipe all entries, or read them all as a map.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * "remark"偏好文件: 用户备注名, 键为用户ID.
 * 每次写入都同步提交, 写完才返回.
 */
public class PreferencesRemarkUtil {
	private static final String PREFERENCES_NAME = "remark";
	
	private static PreferencesRemarkUtil mInstance;
	
	private SharedPreferences mPreferences;
	/**
	 * 得到实例
	 * @param context
	 * @return
	 */
	public static PreferencesRemarkUtil getInstance(Context context) {
		// The instance is built once from the first context given; later calls return it and
		// ignore their argument.
		if(mInstance == null) {
			synchronized (PreferencesRemarkUtil.class) {
				if(mInstance == null) {
					mInstance = new PreferencesRemarkUtil(context);
				}
			}
		}
		
		return mInstance;
	}
	
	private PreferencesRemarkUtil(Context context) {
		this.mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public void putString(String key, String value) {
		this.mPreferences.edit().putString(key, value).commit();
	}
	
	public void remove(String key) {
		this.mPreferences.edit().remove(key).commit();
	}
	
	public void clear() {
		this.mPreferences.edit().clear().commit();
	}
	
	public Map<String, ?> getAll() {
		// Entries set with putString come back as String values in this map.
		return this.mPreferences.getAll();
	}
}
