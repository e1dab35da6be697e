/*
 * Opens the "bookDownload.db" database at version 1 and hands MyDBHelper the ModelChapterDownload
 * class as its table list. onUpgrade does nothing, so raising DBVERSION makes no change to
 * existing tables.
 */
package com.lannezo.ytaonovel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlenix.lk.ahibernate.util.MyDBHelper;
import com.lannezo.ytaonovel.model.ModelChapterDownload;

public class BookDownloadDBHelper extends MyDBHelper {

	private final static String DBNAME = "bookDownload.db";
	private final static int DBVERSION = 1;

	private final static Class<?>[] clazz = { ModelChapterDownload.class };

	public BookDownloadDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

}
