/*
 * Keeps a recently-read list of books in the BookReadHistory table of bookRecord.db, one row per
 * bookId. A single shared instance is built lazily over its own BookRecordDBHelper.
 * getInstanceFromCursor and setContentValues map rows to ModelBookReadHistory objects and back for
 * the base DAO's find, insert and update calls. addReadHistory stamps the current time and then
 * updates the book's existing row or inserts a new one, and getBooks reads the list back newest
 * first.
 */
package com.lannezo.ytaonovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelBookReadHistory;

import java.util.List;

/**
 * 包名：com.lannezo.ytaonovel.db<br/>
 * 描述：最近阅读记录<br/>
 */
public class BookReadHistoryDao extends BaseDaoImpl<ModelBookReadHistory>{
    private static BookReadHistoryDao instance;
    public BookReadHistoryDao(SQLiteOpenHelper info) {
        super(info);
    }

    /**
     * Double-checked lazy creation: the outer check skips the lock once the instance exists, and
     * the inner check stops a second thread that was waiting on the lock from building another
     * helper and DAO.
     */
    public static BookReadHistoryDao getInstance() {
        if (instance == null) {
            synchronized (BookReadHistoryDao.class) {
                if (instance == null) {
                    instance = new BookReadHistoryDao(new BookRecordDBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    @Override
    public ModelBookReadHistory getInstanceFromCursor(Cursor cursor) {
        ModelBookReadHistory mBook = new ModelBookReadHistory();
        mBook.setId(cursor.getInt(cursor.getColumnIndex("id")));
        mBook.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
        mBook.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
        mBook.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
        mBook.setLastTime(cursor.getLong(cursor.getColumnIndex("lastTime")));
        return mBook;
    }

    /**
     * The id column is written only when lk_way is 1. Null name or author are left out of the
     * values rather than written as nulls. The returned string is always empty.
     */
    @Override
    public String setContentValues(ModelBookReadHistory mBook, ContentValues cv, int lk_operator, int lk_way) throws IllegalAccessException {
        String idString = "";
        if (lk_way == 1) {
            cv.put("id", mBook.getId());
        }
        cv.put("bookId", mBook.getBookId());
        cv.put("lastTime", mBook.getLastTime());
        if (mBook.getBookName() != null) {
            cv.put("bookName", mBook.getBookName());
        }
        if (mBook.getAuthor() != null) {
            cv.put("author", mBook.getAuthor());
        }
        return idString;
    }

    public List<ModelBookReadHistory> getBooks() {
        // No filter, sorted by lastTime descending, so the most recently read book comes first.
        return find(null, null, null, null, null, "lastTime desc", null);
    }

    /**
     * 是否存在记录
     */
    public boolean isExist(int bookId){
        String sql = "select * from BookReadHistory where bookId = " + bookId;
        return isExist(sql, null);
    }

    /**
     * 添加阅读到阅读历史中
     */

    public void addReadHistory(int bookId, String bookName, String author){
        ModelBookReadHistory history = new ModelBookReadHistory();
        history.setAuthor(author);
        history.setBookId(bookId);
        history.setBookName(bookName);
        history.setLastTime(System.currentTimeMillis());
        // The update is keyed on bookId, so reading a book again refreshes lastTime, name and
        // author in its one row instead of adding a second row.
        if(isExist(bookId)){
            update(history, "bookId");
        }else {
            insert(history);
        }
    }
}
