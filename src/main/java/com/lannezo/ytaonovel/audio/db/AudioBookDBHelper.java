/*
 * Opens a database named after one book id that holds only the chapter table. Its version is 1,
 * and onUpgrade does nothing.
 */
package com.lannezo.ytaonovel.audio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlenix.lk.ahibernate.util.MyDBHelper;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;

/**
 * 有声听书的数据库 创建数据库
 * 
 */
public class AudioBookDBHelper extends MyDBHelper {
	/**
	 * Raising this without adding steps to onUpgrade would not change the schema.
	 */
	private static final int DBVERSION = 1;
	private static final Class<?>[] clazz = { ModelAudioChapter.class };

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            ：context
	 * @param bookId
	 *            ：图书id，用于生成数据库名称
	 */
	public AudioBookDBHelper(Context context, int bookId) {
		// This name must match the one AudioBookChapterManager.removeChapterDb deletes.
		super(context, "audio_chapter_" + bookId, null, DBVERSION, clazz);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
