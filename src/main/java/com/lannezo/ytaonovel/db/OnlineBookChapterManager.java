/*
 * Caches one OnlineBookChapterDao per book id in a HashMap held by a lazily built shared manager.
 * getBookChapterDao creates and stores a DAO the first time a book is asked for and returns the
 * cached one after that. removeChapterDb drops the cached DAO and deletes that book's
 * book_chapter_<bookId> database.
 */
package com.lannezo.ytaonovel.db;

import com.lannezo.ytaonovel.app.MyApp;

import java.util.HashMap;

/**
 * <p>包名：com.lannezo.ytaonovel.db
 */
public class OnlineBookChapterManager {
    private static OnlineBookChapterManager instance;
    private HashMap<Integer, OnlineBookChapterDao> mHashMap = new HashMap<>();

    public static OnlineBookChapterManager getInstance() {
        if (instance == null) {
            synchronized (OnlineBookChapterManager.class) {
                if (instance == null) {
                    instance = new OnlineBookChapterManager();
                }
            }
        }
        return instance;
    }

    public HashMap<Integer, OnlineBookChapterDao> getHashMap() {
        return mHashMap;
    }

    /**
     * Replacing the map drops every cached DAO; later lookups build new ones into the new map.
     */
    public void setHashMap(HashMap<Integer, OnlineBookChapterDao> mHashMap) {
        this.mHashMap = mHashMap;
    }

    /**
     * Example: the first call for book 7 builds a DAO and its helper and stores them; a second
     * call for 7 returns the same object.
     */
    public OnlineBookChapterDao getBookChapterDao(int bookId) {
        OnlineBookChapterDao dao = mHashMap.get(bookId);
        if (dao == null) {
            dao = new OnlineBookChapterDao(bookId);
            mHashMap.put(bookId, dao);
        }
        return dao;
    }

    public void removeChapterDb(int bookId) {
        // The cache entry goes first, so the next getBookChapterDao for this book builds a fresh
        // DAO instead of reusing one tied to the deleted file. The name must match the one
        // OnlineBookDBHelper opens.
        mHashMap.remove(bookId);
        MyApp.mInstance.deleteDatabase("book_chapter_" + bookId);
    }


}
