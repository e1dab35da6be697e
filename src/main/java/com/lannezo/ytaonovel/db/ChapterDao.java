/*
 * Stores per-book chapter rows in booknovel.db through a shared DAO over DBHelper. Each
 * ModelChapter row holds chapterId, bookId, a startPos and a chapter name. getBookChapters returns
 * one book's chapters sorted by startPos, and deleteBookAllChapters removes them all. Both are
 * synchronized on the single instance, so these two calls never run at the same time.
 */
package com.lannezo.ytaonovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelChapter;

import java.util.List;

/**
 * <p>包名：com.lannezo.ytaonovel.db</p>
 */
public class ChapterDao extends BaseDaoImpl<ModelChapter> {
    private static ChapterDao instance;

    public ChapterDao(SQLiteOpenHelper helper) {
        super(helper);
    }

    public static ChapterDao getInstance() {
        if (instance == null) {
            synchronized (ChapterDao.class) {
                if (instance == null) {
                    instance = new ChapterDao(new DBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    @Override
    public ModelChapter getInstanceFromCursor(Cursor cursor) {
        ModelChapter mChapter = new ModelChapter();
        mChapter.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
        mChapter.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
        mChapter.setStartPos(cursor.getInt(cursor.getColumnIndex("startPos")));
        mChapter.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
        return mChapter;
    }

    @Override
    public String setContentValues(ModelChapter mChapter, ContentValues cv, int lk_operator, int lk_way) throws IllegalAccessException {
        String idString = "";
        // chapterId is only written when lk_way is 1; a null chapter name is left out of the
        // values.
        if (lk_way == 1) {
            cv.put("chapterId", mChapter.getChapterId());
        }
        cv.put("bookId", mChapter.getBookId());
        cv.put("startPos", mChapter.getStartPos());
        if (mChapter.getChapterName() != null) {
            cv.put("chapterName", mChapter.getChapterName());
        }
        return idString;
    }

    public synchronized List<ModelChapter> getBookChapters(int bookid) {
        // The int bookid goes straight into the where clause, and ascending startPos orders the
        // result, e.g. rows at 0, 5120 and 9800 come back in that order.
        return find(null, "bookId = " + bookid, null, null, null, "startPos asc", null);
    }

    public synchronized void deleteBookAllChapters(int bookId) {
        // The int id is turned into text for the column match, e.g. 42 becomes "42".
        deleteByColumnName("bookId", bookId + "");
    }
}
