/*
 * Opens a per-book chapter database named book_chapter_<bookId> at version 3, with its table
 * defined by ModelOnlineChapter. onUpgrade adds price and wordCount to the chapter table at step 2
 * and updateTime at step 3. Each ALTER has its own try, so one failure, such as an existing
 * column, does not block the next.
 */
package com.lannezo.ytaonovel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlenix.lk.ahibernate.util.MyDBHelper;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;

/**
 * <p>包名：com.lannezo.ytaonovel.db
 * <p>在线小说数据库
 */
public class OnlineBookDBHelper extends MyDBHelper{
    private static final int DBVERSION = 3;
    private static final Class<?>[] clazz = {ModelOnlineChapter.class};

    public OnlineBookDBHelper(Context context,int bookId) {
        // Database name built from the book id; OnlineBookChapterManager.removeChapterDb deletes
        // by this same string.
        super(context,"book_chapter_" + bookId, null, DBVERSION, clazz);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < 2 && newVersion >= 2){
            try{
                db.execSQL("ALTER TABLE chapter ADD COLUMN price integer");
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                db.execSQL("ALTER TABLE chapter ADD COLUMN wordCount integer");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (oldVersion < 3 && newVersion >= 3){
            try{
                // BIGINT holds the millisecond long that OnlineBookChapterDao reads back with
                // getLong.
                db.execSQL("ALTER TABLE chapter ADD COLUMN updateTime BIGINT");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
