/*
 * A singleton DAO over the shared AudioDBHelper database that records chapter plays, each row with
 * a book id, a chapter id and an upload flag. updateObject inserts rows whose id is 0 and updates
 * the others. getObject finds a row by chapter, and getNotUploadArray lists the rows whose upload
 * flag is still 0.
 */
package com.lannezo.ytaonovel.audio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.audio.model.ModelPlayCount;

import java.util.List;

public class PlayCountDao extends  BaseDaoImpl<ModelPlayCount> {

		/**
		 * Created lazily under the class lock in getInstance.
		 */
		private static PlayCountDao instance;

		public PlayCountDao(SQLiteOpenHelper helper) {
			super(helper);
		}

		public static PlayCountDao getInstance() {
			synchronized (PlayCountDao.class) {
				if (instance == null) {
					instance = new PlayCountDao(new AudioDBHelper(
							MyApp.mInstance));
				}
			}
			return instance;
		}

		@Override
		public ModelPlayCount getInstanceFromCursor(Cursor cursor) {
			ModelPlayCount object = new ModelPlayCount();
			object.setId(cursor.getInt(cursor.getColumnIndex("id")));
			object.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
			object.setChapterId(cursor.getInt(cursor
					.getColumnIndex("chapterId")));
			object.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			return object;
		}

		@Override
		public String setContentValues(ModelPlayCount t, ContentValues values,
				int fetchType, int pkType) throws IllegalAccessException {

			// The id is written only when pkType is 1.
			if (pkType == 1) {
				values.put("id", t.getId());
			}

			values.put("bookId", t.getBookId());
			values.put("chapterId", t.getChapterId());
			values.put("upload", t.getUpload());

			return "";
		}

		public void updateObject(ModelPlayCount object) {
			// An id of 0 means the row is not stored yet; the new row id is cast to int and kept
			// on the object.
			if (object.getId() == 0) {
				object.setId((int) insert(object));// 直接获取插入数据后的id
			} else {
				update(object);
			}
		}

		/**
		 * Looks up by chapter id only and returns the first match, or null when nothing matches.
		 */
		public ModelPlayCount getObject(int chapterId) {
			List<ModelPlayCount> objects = find(null, "chapterId = '" + chapterId + "'",
					null, null, null, null, null);
			if (objects == null || objects.size() == 0) {
				return null;
			} else {
				return objects.get(0);
			}
		}
		
		/**
		 * Returns every row whose upload flag equals 0; any other flag value is left out.
		 */
		public List<ModelPlayCount> getNotUploadArray() {
    		return find(null, "upload=0", null, null, null, null, null);
    	}
	}
