// Stand-in for the ahibernate ORM library, which no registry here serves: opens a database and creates the tables of its model classes.
package com.zenlenix.lk.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A new database gets one table per model class; an existing one of a lower version goes through
 * the subclass's onUpgrade.
 */
public abstract class MyDBHelper extends SQLiteOpenHelper {
    private final Class<?>[] modelClasses;

    public MyDBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                      int databaseVersion, Class<?>[] modelClasses) {
        super(context, databaseName, factory, databaseVersion);
        this.modelClasses = modelClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> clazz : modelClasses) {
            TableHelper.createTable(db, clazz);
        }
    }
}
