/*
 * Records which books have been downloaded, one row per bookId with a generated id. It follows the
 * shared-instance and mapping pattern of the other DAOs and uses BookRecordDBHelper as its backing
 * store.
 */
package com.lannezo.ytaonovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelBookDownloadRecord;

public class BookDownloadRecordDao extends BaseDaoImpl<ModelBookDownloadRecord> {
	
	private static BookDownloadRecordDao instance = null;

	public BookDownloadRecordDao(SQLiteOpenHelper helper) {
		super(helper);
	}

	public static BookDownloadRecordDao getInstance() {
		if (null == instance) {
			// The second null check keeps threads that waited on the lock from building a second
			// DAO.
			synchronized (BookDownloadRecordDao.class) {
				if (null == instance) {
					instance = new BookDownloadRecordDao(
							new BookRecordDBHelper(MyApp.mInstance));
				}
			}
		}
		return instance;
	}

	@Override
	public ModelBookDownloadRecord getInstanceFromCursor(
			Cursor cursor) {
		ModelBookDownloadRecord record = new ModelBookDownloadRecord();
		record.setId(cursor.getInt(cursor.getColumnIndex("id")));
		record.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
		return record;
	}

	@Override
	public String setContentValues(ModelBookDownloadRecord model,
			ContentValues cv, int mask, int flag) throws IllegalAccessException {
		// Only a flag of 1 includes the id column; other flags leave it out.
		if(flag==1){
			cv.put("id", model.getId());
		}
		cv.put("bookId", model.getBookId());
		return "";

	}
	
	public boolean isExist(int bookId){
		// Raw select against BookDownloadRecord with the bookId concatenated into the SQL; true
		// when any row matches.
		return isExist("select * from BookDownloadRecord where bookId = " + bookId, null);
	}
	
	/**
	 * The record carries only the bookId, and its id is not set before the insert.
	 */
	public void insertRecord(int bookId){
		ModelBookDownloadRecord m = new ModelBookDownloadRecord();
		m.setBookId(bookId);
		insert(m);
	}
}
