/*
 * Defines booknovel.db at version 6, with tables from the seven model classes given to the base
 * helper. onUpgrade walks version steps, each gated on oldVersion being below the step and
 * newVersion reaching it. Most steps add a column to TableBook, and step 4 creates the
 * ModelTopicDraft table used by TopicDraftDao. Each step catches and prints its own exception, so
 * one failed step does not stop the later ones.
 */
package com.lannezo.ytaonovel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlenix.lk.ahibernate.util.MyDBHelper;
import com.zenlenix.lk.ahibernate.util.TableHelper;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelBookChapterAnalyseHistory;
import com.lannezo.ytaonovel.model.ModelBookCharset;
import com.lannezo.ytaonovel.model.ModelBookMark;
import com.lannezo.ytaonovel.model.ModelChapter;
import com.lannezo.ytaonovel.model.ModelSearchHistory;
import com.lannezo.ytaonovel.model.ModelTopicDraft;

/**
 * <p>包名：com.lannezo.ytaonovel.db</p>
 * <p>描述：小说数据库帮助类，存储数据书籍以及章节</p>
 */
public class DBHelper extends MyDBHelper {
    private static final String DBNAME = "booknovel.db";
    private static final int DBVERSION = 6;
    private static final Class<?>[] clazz = {ModelBook.class, ModelBookChapterAnalyseHistory.class, ModelBookCharset.class,
            ModelChapter.class, ModelBookMark.class, ModelSearchHistory.class, ModelTopicDraft.class};

    public DBHelper(Context context) {
        super(context, DBNAME, null, DBVERSION, clazz);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2 && newVersion >= 2) {
            try {
                // SQLite rejects ADD COLUMN for a column that already exists; the catch lets the
                // upgrade continue past that error.
                db.execSQL("ALTER TABLE TableBook ADD COLUMN end integer");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 3 && newVersion >= 3) {
            try {
                db.execSQL("ALTER TABLE TableBook ADD COLUMN disableComment integer");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 4 && newVersion >= 4) {
            try {
                // Creates the ModelTopicDraft table from its model class rather than by raw SQL.
                TableHelper.createTable(db, ModelTopicDraft.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 5 && newVersion >= 5) {
            try {
                db.execSQL("ALTER TABLE TableBook ADD COLUMN preFavorite integer");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 11 && newVersion >= 11) {
            try {
                db.execSQL("ALTER TABLE TableBook ADD COLUMN preFavorite integer");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Version 6 adds two columns in separate try blocks, so a failure adding isAudioBook still
        // lets lastReadChapterName be added.
        if (oldVersion < 6 && newVersion >= 6) {
            try {
                db.execSQL("ALTER TABLE TableBook ADD COLUMN isAudioBook integer");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 6 && newVersion >= 6) {
            try {
                db.execSQL("ALTER TABLE TableBook ADD COLUMN lastReadChapterName text");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
