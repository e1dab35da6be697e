/*
 * Holds the online chapter list of one book in its own database, book_chapter_<bookId>, opened
 * through an OnlineBookDBHelper built for that id. Unlike the other DAOs it is not a singleton;
 * each object serves one book, and OnlineBookChapterManager caches them per id. resetChapters
 * replaces the whole list and then raises the book's chapterCount through BookDao when the new
 * list is longer. getBookChapters reads the list back sorted by sort. The cursor mapping tolerates
 * missing price, wordCount and updateTime columns, which OnlineBookDBHelper adds in its upgrade
 * steps.
 */
package com.lannezo.ytaonovel.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;

import java.util.List;

/**
 * <p>包名：com.lannezo.ytaonovel.db
 */
public class OnlineBookChapterDao extends BaseDaoImpl<ModelOnlineChapter> {
    /**
     * Kept so resetChapters can look this book up in BookDao.
     */
    private int mBookId;

    public OnlineBookChapterDao(int bookId) {
        super(new OnlineBookDBHelper(MyApp.mInstance, bookId));
        mBookId = bookId;
    }

    /**
     * Synchronized on this object, so a read waits for a running resetChapters and never sees the
     * table half replaced.
     */
    public synchronized List<ModelOnlineChapter> getBookChapters() {
        return find(null, null, null, null, null, "sort asc", null);
    }

    /**
     * Deletes every row before inserting the new list. Example: stored chapterCount 100 and a list
     * of 120 sets the count to 120 and saves the book; a list of 80 leaves it at 100; an empty
     * list empties the table and leaves the count untouched.
     */
    public synchronized void resetChapters(List<ModelOnlineChapter> list){
        deleteAllData();
        insert(list);
        ModelBook book = BookDao.getInstance().getBook(mBookId);
        if (book != null && list.size() > 0 && book.getChapterCount() < list.size()){
            book.setChapterCount(list.size());
            BookDao.getInstance().update(book);
        }
    }

    @Override
    public ModelOnlineChapter getInstanceFromCursor(Cursor cursor) {
        ModelOnlineChapter temp = new ModelOnlineChapter();
        // The table's id column goes into localId.
        temp.setLocalId(cursor.getInt(cursor.getColumnIndex("id")));
        temp.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        temp.setPublishTime(cursor.getLong(cursor.getColumnIndex("time")));
        temp.setChapter_name(cursor.getString(cursor.getColumnIndex("chapter_name")));
        temp.setNid(cursor.getString(cursor.getColumnIndex("nid")));
        temp.setSite(cursor.getString(cursor.getColumnIndex("site")));
        temp.setCtype(cursor.getString(cursor.getColumnIndex("ctype")));
        temp.setCurl(cursor.getString(cursor.getColumnIndex("curl")));

        // getColumnIndex returns -1 for an absent column, so the field keeps its default on a
        // table without price.
        int priceCol = cursor.getColumnIndex("price");
        if (priceCol != -1) {
            temp.setPrice(cursor.getInt(priceCol));
        }

        int wc = cursor.getColumnIndex("wordCount");
        if (wc!=-1){
            temp.setWordCount(cursor.getInt(wc));
        }

        int updateTimeIndex = cursor.getColumnIndex("updateTime");
        if (updateTimeIndex != -1){
            temp.setUpdateTime(cursor.getLong(updateTimeIndex));
        }
        return temp;
    }

    @Override
    public String setContentValues(ModelOnlineChapter mChapter, ContentValues cv, int lk_operator, int lk_way) throws IllegalAccessException {
        String idString = "";
        if (lk_way == 1) {
            cv.put("id", mChapter.getLocalId());
        }
        // Numeric fields are always written, with publishTime going into the time column; string
        // fields only when they are not null.
        cv.put("time", mChapter.getPublishTime());
        cv.put("updateTime", mChapter.getUpdateTime());
        cv.put("sort", mChapter.getSort());
        cv.put("price", mChapter.getPrice());
        cv.put("wordCount", mChapter.getWordCount());
        if (mChapter.getNid() != null) {
            cv.put("nid", mChapter.getNid());
        }
        if (mChapter.getSite() != null) {
            cv.put("site", mChapter.getSite());
        }
        if (mChapter.getChapter_name() != null) {
            cv.put("chapter_name", mChapter.getChapter_name());
        }
        if (mChapter.getCtype() != null) {
            cv.put("ctype", mChapter.getCtype());
        }
        if (mChapter.getCurl() != null) {
            cv.put("curl", mChapter.getCurl());
        }

        return idString;
    }
}
