/*
 * Maps one playback record per row (book, last chapter id, position, chapter order, play time,
 * chapter URL and title) between ModelPlayHistory objects and database rows through the inherited
 * BaseDaoImpl operations. A single shared instance is created lazily. getInstanceFromCursor turns
 * a row back into a model, and setContentValues fills the column values for writes. updateHistory
 * picks insert or update by whether the id is still 0, and getHistory returns the first record
 * stored for a book.
 */
package com.lannezo.ytaonovel.audio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.audio.model.ModelPlayHistory;

import java.util.List;

/**
 * 播放历史记录
 * 
 */
public class PlayHistoryDao extends BaseDaoImpl<ModelPlayHistory> {
	/** 自身实例 */
	private static PlayHistoryDao instance;
	
	public PlayHistoryDao(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * 获取实例
	 */
	public static PlayHistoryDao getInstance() {
		// Locking on the class makes the null check and the creation one step, so callers racing
		// on first use get the same instance, built over an AudioDBHelper from MyApp.mInstance.
		synchronized (PlayHistoryDao.class) {
			if(instance == null) {
				instance = new PlayHistoryDao(new AudioDBHelper(MyApp.mInstance));
			}
		}
		return instance;
	}

	@Override
	public ModelPlayHistory getInstanceFromCursor(Cursor cursor) {
		ModelPlayHistory history = new ModelPlayHistory();
		// Every column is looked up by name, so the cursor passed in is expected to carry all
		// eight columns read here.
		history.setId(cursor.getInt(cursor.getColumnIndex("id")));
		history.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
		history.setLastPlayChapterId(cursor.getInt(cursor
				.getColumnIndex("lastPlayChapterId")));
		history.setLastPlayPos(cursor.getInt(cursor
				.getColumnIndex("lastPlayPos")));
		history.setLastPlayChapterOrderId(cursor.getInt(cursor
				.getColumnIndex("lastPlayChapterOrderId")));
		history.setLastPlayTime(cursor.getLong(cursor
				.getColumnIndex("lastPlayTime")));
		history.setLastPlayChapterUrl(cursor.getString(cursor
				.getColumnIndex("lastPlayChapterUrl")));
		history.setLastPlayChapterTitle(cursor.getString(cursor
				.getColumnIndex("lastPlayChapterTitle")));
		return history;
	}

	@Override
	public String setContentValues(ModelPlayHistory obj, ContentValues values,
			int flag, int operate) throws IllegalAccessException {
		// operate 为 1 时写入 id
		if(operate == 1) {
			values.put("id", obj.getId());
		}
		values.put("bookId", obj.getBookId());
		values.put("lastPlayChapterId", obj.getLastPlayChapterId());
		// The position is boxed as a Long before it is stored, while the other integer fields go
		// in as they are.
		values.put("lastPlayPos", Long.valueOf(obj.getLastPlayPos()));
		values.put("lastPlayChapterOrderId", obj.getLastPlayChapterOrderId());
		values.put("lastPlayTime", obj.getLastPlayTime());
		// A null URL or title is left out of values, so no value is written for that column.
		if(obj.getLastPlayChapterUrl() != null) {
			values.put("lastPlayChapterUrl", obj.getLastPlayChapterUrl());
		}
		if(obj.getLastPlayChapterTitle() != null) {
			values.put("lastPlayChapterTitle", obj.getLastPlayChapterTitle());
		}
		// The return value is always an empty string, and the flag argument is not read.
		return "";
	}
	
	/**
	 * 更新历史记录。如果有，则更新。没有则新增
	 */
	public void updateHistory(ModelPlayHistory history) {
		// An id of 0 marks a record that has never been stored. The id returned by insert is
		// written back, so a later call takes the update branch; for example, a first save
		// inserts, gets back 5 and sets id 5, and the next save updates that row.
		if(history.getId() == 0) {
			int id = (int) insert(history);
			history.setId(id);
		} else {
			update(history);
		}
	}

	public ModelPlayHistory getHistory(int bookId) {
		StringBuilder selection = new StringBuilder();
		// For bookId 42 the selection reads bookId = '42'. find gets no columns, arguments,
		// grouping or ordering, and only the first match is returned, or null when the result is
		// null or empty.
		selection.append("bookId").append(" = ").append("'").append(bookId).append("'");
		List<ModelPlayHistory> list = find(null, selection.toString(), null, null, null, null, null);
		if(list == null || list.size() == 0) {
			return null;
		} else {
			return list.get(0);
		}
	}
	
	
}
