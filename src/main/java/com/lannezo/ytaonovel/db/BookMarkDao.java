/*
 * Stores bookmarks per book, each with a reading position, a time, a content excerpt, a percent
 * and an autoCreate marker. Rows map to ModelBookMark in both directions through the two
 * overrides, and getBookMarks reads them back for one book. All calls go through the single
 * instance from getInstance, backed by DBHelper.
 */
package com.lannezo.ytaonovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelBookMark;

import java.util.List;

public class BookMarkDao extends BaseDaoImpl<ModelBookMark> {

	private static BookMarkDao instance = null;

	public BookMarkDao(SQLiteOpenHelper helper) {
		super(helper);
	}

	public static BookMarkDao getInstance() {
		if (null == instance) {
			// Inner null check so that threads queued on the lock reuse the DAO created by the
			// first one.
			synchronized (BookMarkDao.class) {
				if (null == instance) {
					instance = new BookMarkDao(new DBHelper(
							MyApp.mInstance));
				}
			}
		}
		return instance;
	}

	@Override
	public ModelBookMark getInstanceFromCursor(
			Cursor cursor) {
		ModelBookMark bm = new ModelBookMark();
		bm.setId(cursor.getInt(cursor.getColumnIndex("id")));
		bm.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
		bm.setStartPos(cursor.getInt(cursor.getColumnIndex("startPos")));
		bm.setTime( cursor.getLong(cursor.getColumnIndex("time")));
		bm.setAutoCreate( cursor.getInt(cursor.getColumnIndex("autoCreate")));
		bm.setStartContent(cursor.getString(cursor.getColumnIndex("startContent")));
		bm.setPercent(cursor.getString(cursor.getColumnIndex("percent")));
		// lastReadChapter is read only when the column exists, so a table without it still loads,
		// keeping the model's default.
		int index = cursor.getColumnIndex("lastReadChapter");
		if(index != -1)
			bm.setLastReadChapter(cursor.getInt(index));
		return bm;
	}

	@Override
	public String setContentValues(ModelBookMark bm,
			ContentValues cv, int mask, int flag) throws IllegalAccessException {
		// The id column is only written when flag is 1.
		if(flag==1){
			cv.put("id", bm.getId());
		}
			cv.put("bookId", bm.getBookId());
			cv.put("startPos", bm.getStartPos());
			cv.put("time", bm.getTime());
			cv.put("autoCreate", bm.getAutoCreate());
			cv.put("lastReadChapter", bm.getLastReadChapter());
			// Null excerpt and percent are left out of the values rather than written.
			if(bm.getStartContent()!= null)
				cv.put("startContent", bm.getStartContent());
			if(bm.getPercent()!= null)
				cv.put("percent", bm.getPercent());
		return "";

	}

	/**
	 * Returns the marks for one book with the given autoCreate value, highest id first, so with
	 * ids 3, 7 and 9 the mark with id 9 comes first.
	 */
	public List<ModelBookMark> getBookMarks(int bookId,int autoCreate){
		return find(null, 
				"bookId = " + bookId + " AND autoCreate = " + autoCreate , 
				null, null, null, "id desc", null);
	}
}
