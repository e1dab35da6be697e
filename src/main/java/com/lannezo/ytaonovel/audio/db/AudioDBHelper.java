package com.lannezo.ytaonovel.audio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlenix.lk.ahibernate.util.MyDBHelper;
import com.zenlenix.lk.ahibernate.util.TableHelper;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelDownloadFile;
import com.lannezo.ytaonovel.audio.model.ModelPlayCount;
import com.lannezo.ytaonovel.audio.model.ModelPlayHistory;

/**
 * 创建数据库
 * 
 */
public class AudioDBHelper extends MyDBHelper {

	// 数据库的版本号
	private static final int DB_VERSION = 3;
	// 数据库名称
	private static final String DB_NAME = "audioBook.db";
	// 应用的Model的Class集合
	private static final Class<?>[] clazz = { ModelPlayHistory.class,
			ModelAudioBook.class, ModelDownloadFile.class, ModelPlayCount.class };

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            ：context
	 */
	public AudioDBHelper(Context context) {
		// DownloadBookDao, DownloadFileDao and PlayCountDao each build their own helper on this
		// same file.
		super(context, DB_NAME, null, DB_VERSION, clazz);
	}

	/**
	 * Each step checks both bounds, so going straight from 1 to 3 runs both steps. A table that
	 * fails to create aborts the upgrade, so the version is not advanced.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version1 -> version2 ：新增下载图书和下载文件表
		if (oldVersion < 2 && newVersion >= 2) {
			try {
				TableHelper.createTable(db, ModelAudioBook.class);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			try {
				TableHelper.createTable(db, ModelDownloadFile.class);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		// version 2 -> version 3 ：新增播放次数表
		if (oldVersion < 3 && newVersion >= 3) {
			try {
				TableHelper.createTable(db, ModelPlayCount.class);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}

	}

}
