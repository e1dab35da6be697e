/*
 * Tracks which chapters have been read, as rows holding a chapterId in the ChapterReadRecord table
 * of bookRecord.db. The shared instance's row mapping feeds the base DAO's queries and inserts.
 * isExist looks a chapter up, and insertRecord adds a row with no check of its own, so callers
 * pair the two to avoid duplicate rows.
 */
package com.lannezo.ytaonovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelChapterRecord;

/**
 * <p>包名：com.lannezo.ytaonovel.db</p>
 */
public class ChapterReadRecordDao extends BaseDaoImpl<ModelChapterRecord> {
    private static ChapterReadRecordDao instance;

    public ChapterReadRecordDao(SQLiteOpenHelper info) {
        super(info);
    }


    /**
     * Lazy double-checked creation over its own BookRecordDBHelper, the same database file as the
     * book read records and history.
     */
    public static ChapterReadRecordDao getInstance() {
        if (instance == null) {
            synchronized (ChapterReadRecordDao.class) {
                if (instance == null) {
                    instance = new ChapterReadRecordDao(new BookRecordDBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    @Override
    public ModelChapterRecord getInstanceFromCursor(Cursor cursor) {
        ModelChapterRecord record = new ModelChapterRecord();
        record.setId(cursor.getInt(cursor.getColumnIndex("id")));
        record.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
        return record;
    }

    @Override
    public String setContentValues(ModelChapterRecord record, ContentValues cv, int lk_operator, int lk_way) throws IllegalAccessException {
        String idString = "";
        if (lk_way == 1) {
            cv.put("id", record.getId());
        }
        cv.put("chapterId", record.getChapterId());
        return idString;
    }

    /**
     * 是否存在记录
     */
    public boolean isExist(int chapterId) {
        // Matches on chapterId alone, since these rows store no book id.
        String sql = "select * from ChapterReadRecord where chapterId = " + chapterId;
        return isExist(sql, null);
    }

    /**
     * 插入一条章节阅读记录
     */
    public void insertRecord(int chapterId) {
        // Only chapterId is set, so the id keeps the model's default.
        ModelChapterRecord record = new ModelChapterRecord();
        record.setChapterId(chapterId);
        insert(record);
    }
}
