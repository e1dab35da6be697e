/*
 * Defines bookRecord.db at version 2, with its tables taken from the five record model classes
 * given to the base helper. onUpgrade takes a version 1 database to version 2 by creating the
 * ModelBookReadHistory table, and any exception there is printed and swallowed so opening the
 * database goes on.
 */
package com.lannezo.ytaonovel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlenix.lk.ahibernate.util.MyDBHelper;
import com.zenlenix.lk.ahibernate.util.TableHelper;
import com.lannezo.ytaonovel.model.ModelBookCollectRecord;
import com.lannezo.ytaonovel.model.ModelBookDownloadRecord;
import com.lannezo.ytaonovel.model.ModelBookReadHistory;
import com.lannezo.ytaonovel.model.ModelBookReadRecord;
import com.lannezo.ytaonovel.model.ModelChapterRecord;

public class BookRecordDBHelper extends MyDBHelper {
    private static final String DBNAME = "bookRecord.db";
    private static final int DBVERSION = 2;
    /**
     * Model classes handed to MyDBHelper, which derives its tables from them.
     */
    private static final Class<?>[] clazz = {ModelBookDownloadRecord.class, ModelChapterRecord.class, ModelBookCollectRecord.class, ModelBookReadRecord.class, ModelBookReadHistory.class};

    public BookRecordDBHelper(Context context) {
        super(context, DBNAME, null, DBVERSION, clazz);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from 1 to 2 creates the table; a database already at 2 skips this step.
        if (oldVersion < 2 && newVersion >= 2) {
            try {
                TableHelper.createTable(db, ModelBookReadHistory.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
