/*
 * Singleton over the private "praiseAudioComment" preferences file storing an int per key; keys
 * are read with a 0 default, written with putInt and deleted with remove.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * "praiseAudioComment"偏好文件: 有声书评论点赞记录.
 * 每次写入都同步提交, 写完才返回.
 */
public class PreferencesUtilPraiseAudioComment {
	private static final String PREFERENCES_NAME = "praiseAudioComment";
	
	private static PreferencesUtilPraiseAudioComment mInstance;
	
	private SharedPreferences mPreferences;
	/**
	 * 得到实例
	 * @param context
	 * @return
	 */
	public static PreferencesUtilPraiseAudioComment getInstance(Context context) {
		// The file is opened with the first context passed here; the argument on later calls has
		// no effect.
		if(mInstance == null) {
			synchronized (PreferencesUtilPraiseAudioComment.class) {
				if(mInstance == null) {
					mInstance = new PreferencesUtilPraiseAudioComment(context);
				}
			}
		}
		
		return mInstance;
	}
	
	private PreferencesUtilPraiseAudioComment(Context context) {
		this.mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public int getInt(String key) {
		return this.mPreferences.getInt(key, 0);
	}
	
	public void putInt(String key, int value) {
		this.mPreferences.edit().putInt(key, value).commit();
	}
	
	public void remove(String key) {
		// After removal the key reads as 0 again through getInt.
		this.mPreferences.edit().remove(key).commit();
	}
}
