/*
 * A singleton DAO over the shared AudioDBHelper database that tracks one row per download file.
 * Each row holds the owning book id, sizes, state, chapter and order numbers, price, paths and
 * text fields. updateFile inserts rows whose id is 0 and updates the rest. getAllFiles returns
 * every row, and getBookFiles returns the rows of one book.
 */
package com.lannezo.ytaonovel.audio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.audio.model.ModelDownloadFile;

import java.util.List;

public class DownloadFileDao extends BaseDaoImpl<ModelDownloadFile> {

	/**
	 * Created lazily under the class lock in getInstance and shared by every caller afterward.
	 */
	private static DownloadFileDao instance;

	public DownloadFileDao(SQLiteOpenHelper helper) {
		super(helper);
	}

	public static DownloadFileDao getInstance() {
		synchronized (DownloadFileDao.class) {
			if (instance == null) {
				// Uses the same database helper type as DownloadBookDao and PlayCountDao, so all
				// three tables live in one database file.
				instance = new DownloadFileDao(new AudioDBHelper(
						MyApp.mInstance));
			}
		}
		return instance;
	}

	@Override
	public ModelDownloadFile getInstanceFromCursor(Cursor cursor) {
		ModelDownloadFile downloadFile = new ModelDownloadFile();
		// Here the key column is "id", not "localId" as in the book DAO.
		downloadFile.setId(cursor.getInt(cursor.getColumnIndex("id")));
		downloadFile.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
		downloadFile
				.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
		downloadFile.setDownloadedSize(cursor.getInt(cursor
				.getColumnIndex("downloadedSize")));
		downloadFile.setDownloadState(cursor.getInt(cursor
				.getColumnIndex("downloadState")));
		downloadFile
				.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
		downloadFile.setOrderId(cursor.getInt(cursor.getColumnIndex("orderId")));
		downloadFile.setPrice(cursor.getInt(cursor.getColumnIndex("price")));
		downloadFile.setBookName(cursor.getString(cursor
				.getColumnIndex("bookName")));
		downloadFile.setDownloadFilePathName(cursor.getString(cursor
				.getColumnIndex("downloadFilePathName")));
		downloadFile.setFailedMessage(cursor.getString(cursor
				.getColumnIndex("failedMessage")));
		downloadFile
				.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		downloadFile.setAudioUrl(cursor.getString(cursor
				.getColumnIndex("audioUrl")));
		downloadFile.setCreateTime(cursor.getString(cursor
				.getColumnIndex("createTime")));
		return downloadFile;
	}

	@Override
	public String setContentValues(ModelDownloadFile t, ContentValues values,
			int fetchType, int pkType) throws IllegalAccessException {

		// The id is written only when pkType is 1; the numeric fields that follow are always
		// written.
		if (pkType == 1) {
			values.put("id", t.getId());
		}
		values.put("bookId", t.getBookId());
		values.put("fileSize", t.getFileSize());
		values.put("downloadedSize", t.getDownloadedSize());
		values.put("downloadState", t.getDownloadState());
		values.put("chapterId", t.getChapterId());
		values.put("orderId", t.getOrderId());
		values.put("price", t.getPrice());

		// Null strings, bookName included, are left out of values.
		if (t.getDownloadFilePathName() != null)
			values.put("downloadFilePathName", t.getDownloadFilePathName());

		if (t.getFailedMessage() != null)
			values.put("failedMessage", t.getFailedMessage());

		if (t.getTitle() != null)
			values.put("title", t.getTitle());

		if (t.getAudioUrl() != null)
			values.put("audioUrl", t.getAudioUrl());

		if (t.getCreateTime() != null)
			values.put("createTime", t.getCreateTime());
		
		if(t.getBookName()!=null)
			values.put("bookName", t.getBookName());

		return "";
	}

	public void updateFile(ModelDownloadFile file) {
		// An id of 0 marks an unsaved file. The row id returned by insert is narrowed to int and
		// stored on the object, so the next call updates that row.
		if (file.getId() == 0) {
			file.setId((int) insert(file));// 直接获取插入数据后的id
		} else {
			update(file);
		}
	}

	// 查询所有的下载文件
	public List<ModelDownloadFile> getAllFiles() {
		return find(null, null, null, null, null,
				null, null);
	}

	// 通过bookId查询所有的下载文件
	public List<ModelDownloadFile> getBookFiles(int bookId) {
		// Matches bookId against a quoted string and returns every file of that book.
		return find(null, "bookId = '" + bookId + "'",
				null, null, null, null, null);
	}
}
