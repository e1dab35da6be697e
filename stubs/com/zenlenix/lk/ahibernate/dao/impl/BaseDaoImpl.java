// Stand-in for the ahibernate ORM library, which no registry here serves: the base of the app's DAOs, over Android's SQLite.
package com.zenlenix.lk.ahibernate.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Works on the table of the model class T (its {@link Table}), keyed by its {@link Id} column.
 * Rows become objects through the subclass's getInstanceFromCursor, and objects become values
 * through its setContentValues. Values always reach SQL as parameters.
 */
public abstract class BaseDaoImpl<T> {
    /** Last argument of setContentValues: 1 asks for the key column as well, 0 leaves it out. */
    private static final int WITHOUT_ID = 0;
    private static final int WITH_ID = 1;

    private final SQLiteOpenHelper dbHelper;
    private final String tableName;
    private final Field idField;
    private final String idColumn;

    public BaseDaoImpl(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
        Class<?> clazz = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        tableName = clazz.getAnnotation(Table.class).name();
        Field key = null;
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getAnnotation(Id.class) != null) {
                key = field;
                key.setAccessible(true);
                break;
            }
        }
        idField = key;
        idColumn = key == null ? null : key.getAnnotation(Column.class).name();
    }

    /** Builds one object from the cursor's current row. */
    public abstract T getInstanceFromCursor(Cursor cursor);

    /**
     * Puts the object's columns into cv. The first int is always 0 here; the key column is wanted
     * only when the second is 1. The returned string is not used.
     */
    public abstract String setContentValues(T entity, ContentValues cv, int type, int method)
            throws IllegalAccessException;

    /** Every row of the table. */
    public List<T> find() {
        return find(null, null, null, null, null, null, null);
    }

    /** Same arguments as SQLiteDatabase.query; never returns null. */
    public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        Cursor cursor = dbHelper.getReadableDatabase().query(tableName, columns, selection,
                selectionArgs, groupBy, having, orderBy, limit);
        List<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                list.add(getInstanceFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** True when the query returns at least one row. */
    public boolean isExist(String sql, String[] selectionArgs) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts the object without its key and writes the new row id into the key field. Returns the
     * row id, or -1 when the insert failed.
     */
    public long insert(T entity) {
        return insert(dbHelper.getWritableDatabase(), entity);
    }

    /** Inserts every object in one transaction, as insert(T) does for one. */
    public void insert(List<T> entities) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (T entity : entities) {
                insert(db, entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Updates the row whose key equals the object's key. */
    public void update(T entity) {
        update(dbHelper.getWritableDatabase(), entity, idColumn);
    }

    /**
     * Updates the rows whose columnName equals the object's value for it. The key column itself is
     * never written.
     */
    public void update(T entity, String columnName) {
        update(dbHelper.getWritableDatabase(), entity, columnName);
    }

    /** update(T, String) for every object, in one transaction. */
    public void update(List<T> entities, String columnName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (T entity : entities) {
                update(db, entity, columnName);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the row with this key. */
    public void delete(int id) {
        deleteByColumnName(idColumn, String.valueOf(id));
    }

    /** Deletes the rows whose columnName equals value. */
    public void deleteByColumnName(String columnName, String value) {
        dbHelper.getWritableDatabase().delete(tableName, columnName + " = ?", new String[]{value});
    }

    /** Deletes, for each object, the rows whose columnName equals its value, in one transaction. */
    public void deleteByColumnName(String columnName, List<T> entities) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (T entity : entities) {
                String value = getValues(entity, WITH_ID).getAsString(columnName);
                db.delete(tableName, columnName + " = ?", new String[]{value});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes every row of the table. */
    public void deleteAllData() {
        dbHelper.getWritableDatabase().delete(tableName, null, null);
    }

    private long insert(SQLiteDatabase db, T entity) {
        // The key column as null-column hack lets an object with no other values still get a row.
        long rowId = db.insert(tableName, idColumn, getValues(entity, WITHOUT_ID));
        if (rowId != -1 && idField != null) {
            try {
                if (idField.getType() == int.class) {
                    idField.setInt(entity, (int) rowId);
                } else if (idField.getType() == long.class) {
                    idField.setLong(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return rowId;
    }

    private void update(SQLiteDatabase db, T entity, String columnName) {
        ContentValues values = getValues(entity, WITH_ID);
        String value = values.getAsString(columnName);
        values.remove(idColumn);
        db.update(tableName, values, columnName + " = ?", new String[]{value});
    }

    private ContentValues getValues(T entity, int method) {
        ContentValues values = new ContentValues();
        try {
            setContentValues(entity, values, 0, method);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
