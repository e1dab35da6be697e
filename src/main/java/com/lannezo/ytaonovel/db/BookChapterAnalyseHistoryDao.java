/*
 * Looks up and stores, per book, when its chapters were last analysed and the chapter file's
 * modified time. Rows are read into ModelBookChapterAnalyseHistory objects and written back from
 * them through the two overrides of the base DAO. The overrides are used through one shared
 * instance from getInstance, backed by DBHelper.
 */
package com.lannezo.ytaonovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelBookChapterAnalyseHistory;

import java.util.List;

public class BookChapterAnalyseHistoryDao extends BaseDaoImpl<ModelBookChapterAnalyseHistory> {

    /**
     * Shared instance, created lazily by getInstance and then reused for the life of the process.
     */
    private static BookChapterAnalyseHistoryDao instance = null;

    public BookChapterAnalyseHistoryDao(SQLiteOpenHelper helper) {
        super(helper);
    }

    public static BookChapterAnalyseHistoryDao getInstance() {
        if (null == instance) {
            // The second null check inside the lock stops a thread that waited on the lock from
            // building a second DAO after another thread already did.
            synchronized (BookChapterAnalyseHistoryDao.class) {
                if (null == instance) {
                    instance = new BookChapterAnalyseHistoryDao(
                            new DBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    @Override
    public ModelBookChapterAnalyseHistory getInstanceFromCursor(
            Cursor cursor) {
        ModelBookChapterAnalyseHistory m =new ModelBookChapterAnalyseHistory();
        m.setId(cursor.getInt(cursor.getColumnIndex("id")));
        m.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
        m.setLastAnalyseChapterFileModifiedTime( cursor.getLong(cursor.getColumnIndex("lastAnalyseChapterFileModifiedTime")));
        m.setLastAnalyseTime(cursor.getString(cursor.getColumnIndex("lastAnalyseTime")));
        return m;
    }

    @Override
    public String setContentValues(ModelBookChapterAnalyseHistory m,
                                      ContentValues cv, int mask, int flag) throws IllegalAccessException {
        // The id column is written only when flag is 1; for any other flag it is left out of the
        // values.
        if(flag==1){
            cv.put("id", m.getId());
        }
        cv.put("bookId", m.getBookId());
        cv.put("lastAnalyseChapterFileModifiedTime", m.getLastAnalyseChapterFileModifiedTime());
        // A null analyse time is omitted rather than written as a null value.
        if(m.getLastAnalyseTime()!= null)
            cv.put("lastAnalyseTime",  m.getLastAnalyseTime());
        return "";
    }

    /**
     * Builds the filter as plain text, for example "bookId = 12", and returns the first matching
     * row; with no match, or a null result from find, it returns null.
     */
    public  ModelBookChapterAnalyseHistory getAnalyseHistory(int bookId){
        List<ModelBookChapterAnalyseHistory> records = find(null,
                "bookId = " + bookId, null, null, null, null, null);
        if (records != null && records.size() > 0)
            return records.get(0);
        else
            return  null;
    }
}
