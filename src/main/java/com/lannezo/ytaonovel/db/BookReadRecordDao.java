/*
 * Records which books have been read, as bare bookId rows in the BookReadRecord table of
 * bookRecord.db. A lazily built shared instance maps these rows to ModelBookReadRecord and back
 * for the base DAO. isExist looks a book up by id, while insertRecord adds a row with no check of
 * its own, so pairing the two is what keeps one row per book.
 */
package com.lannezo.ytaonovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelBookReadRecord;

/**
 * <p>包名：com.lannezo.ytaonovel.db<br/>
 * <p>描述：已阅读书籍记录<br/>
 */
public class BookReadRecordDao extends BaseDaoImpl<ModelBookReadRecord> {
    private static BookReadRecordDao instance;

    public BookReadRecordDao(SQLiteOpenHelper info) {
        super(info);
    }

    /**
     * Builds its own BookRecordDBHelper, separate from the helper objects of the other DAOs on the
     * same database file.
     */
    public static BookReadRecordDao getInstance() {
        if (instance == null) {
            synchronized (BookReadRecordDao.class) {
                if (instance == null) {
                    instance = new BookReadRecordDao(new BookRecordDBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    @Override
    public ModelBookReadRecord getInstanceFromCursor(Cursor cursor) {
        ModelBookReadRecord mBook = new ModelBookReadRecord();
        mBook.setId(cursor.getInt(cursor.getColumnIndex("id")));
        mBook.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
        return mBook;
    }

    @Override
    public String setContentValues(ModelBookReadRecord mBook, ContentValues cv, int lk_operator, int lk_way) throws IllegalAccessException {
        String idString = "";
        if (lk_way == 1) {
            cv.put("id", mBook.getId());
        }
        cv.put("bookId", mBook.getBookId());
        return idString;
    }

    /**
     * 是否存在记录
     */
    public boolean isExist(int bookId) {
        // True when the query finds any row for this bookId.
        String sql = "select * from BookReadRecord where bookId = " + bookId;
        return isExist(sql, null);
    }

    /**
     * 插入
     */
    public void insertRecord(int bookId) {
        // Only bookId is set; the id keeps the model's default value.
        ModelBookReadRecord record = new ModelBookReadRecord();
        record.setBookId(bookId);
        insert(record);
    }
}
