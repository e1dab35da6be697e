/*
 * Caches one chapter DAO per book id and creates each one the first time that book is asked for.
 * removeChapterDb drops the cached DAO and deletes that book's database file, using the same name
 * that AudioBookDBHelper builds.
 */
package com.lannezo.ytaonovel.audio;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.audio.db.AudioBookChapterDao;

import java.util.HashMap;

/**
 * 听书存储数据库管理者
 * 
 * 
 */
public class AudioBookChapterManager {

	private static AudioBookChapterManager instance;

	private HashMap<Integer, AudioBookChapterDao> mHashMap = new HashMap<Integer, AudioBookChapterDao>();

	public AudioBookChapterManager() {
	}

	public static AudioBookChapterManager getInstance() {
		synchronized (AudioBookChapterManager.class) {
			if (instance == null) {
				instance = new AudioBookChapterManager();
			}
		}
		return instance;
	}

	public HashMap<Integer, AudioBookChapterDao> getHashMap() {
		return mHashMap;
	}

	public void setHashMap(HashMap<Integer, AudioBookChapterDao> hashMap) {
		this.mHashMap = hashMap;
	}

	/**
	 * A missing entry builds a new DAO, which opens the per-book database, and stores it, so later
	 * calls for the same id return the same object.
	 */
	public AudioBookChapterDao getBookChapterDao(int bookId) {
		AudioBookChapterDao chapterDao = mHashMap.get(bookId);
		if (chapterDao == null) {
			chapterDao = new AudioBookChapterDao(bookId);
			mHashMap.put(bookId, chapterDao);
		}
		return chapterDao;
	}

	public void removeChapterDb(int bookId) {
		mHashMap.remove(bookId);
		// The name "audio_chapter_" + bookId must stay identical to the one in AudioBookDBHelper,
		// or the file left on disk will not be the one deleted.
		MyApp.mInstance.deleteDatabase("audio_chapter_" + bookId);
	}
}
