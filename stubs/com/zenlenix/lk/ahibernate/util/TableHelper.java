// Stand-in for the ahibernate ORM library, which no registry here serves: creates a table from an annotated model class.
package com.zenlenix.lk.ahibernate.util;

import android.database.sqlite.SQLiteDatabase;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.lang.reflect.Field;

public class TableHelper {

    /**
     * Creates the table named by the class's {@link Table}, with one column per {@link Column}
     * field in declaration order. An int or long {@link Id} field becomes
     * "INTEGER PRIMARY KEY AUTOINCREMENT". Fails when the table already exists.
     */
    public static void createTable(SQLiteDatabase db, Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ");
        sql.append(clazz.getAnnotation(Table.class).name()).append(" (");
        boolean first = true;
        for (Field field : clazz.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            if (!first) {
                sql.append(", ");
            }
            first = false;
            Class<?> type = field.getType();
            sql.append(column.name()).append(' ').append(getColumnType(type));
            if (field.getAnnotation(Id.class) != null) {
                sql.append(" PRIMARY KEY");
                if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }

    private static String getColumnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }
}
