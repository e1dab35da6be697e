/*
 * Reads and writes the chapter table of a single book, kept in that book's own database. Reads are
 * ordered by orderId. resetChapters replaces every row at once and raises the chapter count stored
 * in the main book table when the new list is longer. The two overrides map between
 * ModelAudioChapter and database columns in both directions.
 */
package com.lannezo.ytaonovel.audio.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.model.ModelBook;

import java.util.List;

/**
 * 听书每本书独立的章节数据库
 * 
 * 
 */
public class AudioBookChapterDao extends BaseDaoImpl<ModelAudioChapter> {

	private int mBookId;

	public AudioBookChapterDao(int bookId) {
		super(new AudioBookDBHelper(MyApp.mInstance, bookId));
		mBookId = bookId;
	}

	public synchronized List<ModelAudioChapter> getBookChapters() {
		// Returns the whole chapter list sorted by ascending orderId.
		return find(null, null, null, null, null,
				"orderId asc", null);
	}

	// 获取最后一章的名字
	public synchronized String getLastChapterTitle() {
		// Sorting by descending orderId with a limit of "1" fetches only the chapter that has the
		// highest orderId.
		List<ModelAudioChapter> chapters = find(null, null, null, null, null,
				"orderId desc", "1");
		if (chapters == null || chapters.size() == 0) {
			return null;
		}
		return chapters.get(0).getTitle();
	}

	// 重置章节列表，章节数增加时同步更新book表中的章节数
	public synchronized void resetChapters(List<ModelAudioChapter> chapters) {
		// All existing rows are deleted before the insert, so the table then holds exactly the
		// given list.
		deleteAllData();
		insert(chapters);
		ModelBook book = BookDao.getInstance().getBook(mBookId);
		// Example: a stored count of 10 with 12 new chapters updates the count to 12. A list of 8
		// leaves it at 10, and an empty list never touches the book.
		if (book != null && chapters.size() > 0
				&& book.getChapterCount() < chapters.size()) {
			book.setChapterCount(chapters.size());
			BookDao.getInstance().update(book);
		}
	}

	@Override
	public ModelAudioChapter getInstanceFromCursor(Cursor cursor) {
		ModelAudioChapter audioChapter = new ModelAudioChapter();
		audioChapter.setLocalId(cursor.getInt(cursor.getColumnIndex("localId")));
		audioChapter.setId(cursor.getInt(cursor.getColumnIndex("id")));
		audioChapter.setAudioUrl(cursor.getString(cursor
				.getColumnIndex("audioUrl")));
		audioChapter
				.setOrderId(cursor.getInt(cursor.getColumnIndex("orderId")));
		audioChapter.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		audioChapter.setDuration(cursor.getInt(cursor
				.getColumnIndex("duration")));
		audioChapter.setPrice(cursor.getInt(cursor.getColumnIndex("price")));
		audioChapter.setCreateTime(cursor.getString(cursor
				.getColumnIndex("createTime")));
		return audioChapter;
	}

	@Override
	public String setContentValues(ModelAudioChapter t, ContentValues values,
			int fetchType, int pkType) throws IllegalAccessException {

		// localId is written only when pkType is 1; otherwise it is left out of values.
		if (pkType == 1) {
			values.put("localId", t.getLocalId());
		}
		values.put("id", t.getId());
		values.put("orderId", t.getOrderId());
		values.put("duration", t.getDuration());
		values.put("price", t.getPrice());

		// Null strings are skipped instead of being put into values.
		if (t.getAudioUrl() != null)
			values.put("audioUrl", t.getAudioUrl());

		if (t.getTitle() != null)
			values.put("title", t.getTitle());

		if (t.getCreateTime() != null)
			values.put("createTime", t.getCreateTime());

		return "";
	}

}
