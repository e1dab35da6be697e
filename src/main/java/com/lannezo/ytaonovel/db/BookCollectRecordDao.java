/*
 * Records which books are in a collection: each row holds only a generated id and a bookId. It
 * keeps the same shared-instance pattern and cursor and ContentValues mapping as the other DAOs,
 * but is backed by BookRecordDBHelper rather than DBHelper. Callers test membership with isExist
 * before or after adding rows with insertRecord.
 */
package com.lannezo.ytaonovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelBookCollectRecord;

public class BookCollectRecordDao extends BaseDaoImpl<ModelBookCollectRecord> {
	
	private static BookCollectRecordDao instance = null;

	public BookCollectRecordDao(SQLiteOpenHelper helper) {
		super(helper);
	}

	public static BookCollectRecordDao getInstance() {
		if (null == instance) {
			// The inner null check prevents a second DAO when two threads pass the outer check
			// together.
			synchronized (BookCollectRecordDao.class) {
				if (null == instance) {
					instance = new BookCollectRecordDao(
							new BookRecordDBHelper(MyApp.mInstance));
				}
			}
		}
		return instance;
	}

	@Override
	public ModelBookCollectRecord getInstanceFromCursor(
			Cursor cursor) {
		ModelBookCollectRecord record = new ModelBookCollectRecord();
		record.setId(cursor.getInt(cursor.getColumnIndex("id")));
		record.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
		return record;
	}

	@Override
	public String setContentValues(ModelBookCollectRecord model,
			ContentValues cv, int mask, int flag) throws IllegalAccessException {
		// The id column is only included when flag is 1, otherwise the id is left out of the
		// values.
		if(flag==1){
			cv.put("id", model.getId());
		}
		cv.put("bookId", model.getBookId());
		return "";

	}
	
	public boolean isExist(int bookId){
		// Runs a raw select on the BookCollectRecord table and reports whether it matched
		// anything; the bookId is concatenated straight into the SQL.
		return isExist("select * from BookCollectRecord where bookId = " + bookId, null);
	}
	
	/**
	 * Only bookId is set on the new record before it is inserted.
	 */
	public void insertRecord(int bookId){
		ModelBookCollectRecord m = new ModelBookCollectRecord();
		m.setBookId(bookId);
		insert(m);
	}
}
