/*
 * A singleton DAO over the shared AudioDBHelper database that stores the records of downloaded
 * audio books. The overrides map ModelAudioBook to and from columns. updateBook chooses between
 * insert and update by localId. The lookups return one book by id, several books by a list of ids,
 * or all books. deleteByBookId removes rows by the id column.
 */
package com.lannezo.ytaonovel.audio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;

import java.util.List;

/**
 * 存储下载到本地的图书信息
 * 
 */
public class DownloadBookDao extends BaseDaoImpl<ModelAudioBook> {

	/**
	 * Created lazily by getInstance and reused by every caller afterward.
	 */
	private static DownloadBookDao instance;

	public DownloadBookDao(SQLiteOpenHelper helper) {
		super(helper);
	}

	/**
	 * The check and construction run under the class lock, so concurrent first calls build only
	 * one DAO.
	 */
	public static DownloadBookDao getInstance() {
		synchronized (DownloadBookDao.class) {
			if (instance == null) {
				// Built on the application context held in MyApp.mInstance.
				instance = new DownloadBookDao(new AudioDBHelper(
						MyApp.mInstance));
			}
		}
		return instance;
	}

	@Override
	public ModelAudioBook getInstanceFromCursor(Cursor cursor) {
		ModelAudioBook audioBook = new ModelAudioBook();

		audioBook.setLocalId(cursor.getInt(cursor.getColumnIndex("localId")));
		audioBook.setId(cursor.getInt(cursor.getColumnIndex("id")));
		audioBook.setTxtBookId(cursor.getInt(cursor
				.getColumnIndex("txtBookId")));
		audioBook.setChapterCount(cursor.getInt(cursor
				.getColumnIndex("chapterCount")));
		audioBook.setName(cursor.getString(cursor.getColumnIndex("name")));
		audioBook.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
		audioBook.setAnchor(cursor.getString(cursor.getColumnIndex("anchor")));
		audioBook.setCoverImage(cursor.getString(cursor
				.getColumnIndex("coverImage")));
		audioBook.setOverView(cursor.getString(cursor
				.getColumnIndex("overView")));

		return audioBook;
	}

	@Override
	public String setContentValues(ModelAudioBook t, ContentValues values,
			int fetchType, int pkType) throws IllegalAccessException {

		// localId goes into values only when pkType is 1.
		if (pkType == 1) {
			values.put("localId", t.getLocalId());
		}
		values.put("id", t.getId());
		values.put("txtBookId", t.getTxtBookId());
		values.put("chapterCount", t.getChapterCount());

		// Null text fields are left out of values rather than put in as null.
		if (t.getName() != null)
			values.put("name", t.getName());

		if (t.getAuthor() != null)
			values.put("author", t.getAuthor());

		if (t.getAnchor() != null)
			values.put("anchor", t.getAnchor());

		if (t.getCoverImage() != null)
			values.put("coverImage", t.getCoverImage());

		if (t.getOverView() != null)
			values.put("overView", t.getOverView());

		return "";
	}

	public void updateBook(ModelAudioBook book) {
		// A localId of 0 marks a book that is not yet stored. The row id returned by insert is
		// narrowed to int and stored back, so the next call updates that row instead.
		if (book.getLocalId() == 0) {
			book.setLocalId((int) insert(book));// 直接获取插入数据后的id
		} else {
			update(book);
		}
	}

	// 通过ID在数据库中获取单本图书信息
	public ModelAudioBook getBook(int id) {
		// Returns only the first matching row, or null when there is none.
		List<ModelAudioBook> books = find(null, "id = '" + id + "'", null,
				null, null, null, null);
		if (books == null || books.size() == 0) {
			return null;
		} else {
			return books.get(0);
		}
	}

	// 查询所有的图书信息
	public List<ModelAudioBook> getAllBooks() {
		return find(null, null, null, null, null, null,
				null);
	}

	// 通过图书id列表查询对应的图书信息
	public List<ModelAudioBook> getBooks(List<Integer> bookIds) {

		// Example: ids [3, 7] build "id=3 OR id=7"; an empty list leaves the clause as an empty
		// string.
		String whereClause = "";
		for (Integer id : bookIds) {
			if (whereClause.length() > 0) {
				whereClause += " OR id=" + id;
			} else {
				whereClause = "id=" + id;
			}
		}
		List<ModelAudioBook> allBooks = find(null, whereClause, null, null,
				null, null, null);

		return allBooks;
	}

	public void deleteByBookId(int bookId) {
		// The book id is turned into a string for the column match.
		this.deleteByColumnName("id", bookId + "");
	}
}
