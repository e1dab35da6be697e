/*
 * Keeps the search keyword history in booknovel.db through a shared instance over DBHelper.
 * insertKeyword either refreshes the time of an existing keyword row or inserts a new row, then
 * trims the list. getSearchHistory returns rows newest first, and the trim relies on that order to
 * pick the oldest row.
 */
package com.lannezo.ytaonovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelSearchHistory;

import java.util.List;

/**
 * <p>包名：com.lannezo.ytaonovel.db</p>
 */
public class SearchHistoryDao extends BaseDaoImpl<ModelSearchHistory> {
    private static SearchHistoryDao instance;

    public SearchHistoryDao(SQLiteOpenHelper helper) {
        super(helper);
    }

    public static SearchHistoryDao getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryDao.class) {
                if (instance == null) {
                    instance = new SearchHistoryDao(new DBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    @Override
    public ModelSearchHistory getInstanceFromCursor(Cursor cursor) {
        ModelSearchHistory temp = new ModelSearchHistory();
        temp.setId(cursor.getInt(cursor.getColumnIndex("id")));
        temp.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        temp.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
        return temp;
    }

    @Override
    public String setContentValues(ModelSearchHistory mHistory, ContentValues cv, int lk_operator, int lk_way) throws IllegalAccessException {
        String idString = "";
        if (lk_way == 1) {
            cv.put("id", mHistory.getId());
        }
        cv.put("time", mHistory.getTime());
        if (mHistory.getKeyword() != null) {
            cv.put("keyword", mHistory.getKeyword());
        }
        return idString;
    }

    public void insertKeyword(String keyword) {
        // The keyword is bound as a query argument; String.valueOf turns a null keyword into the
        // text "null" for the match.
        List<ModelSearchHistory> histories = find(null, " keyword = ? ", new String[]{String.valueOf(keyword)}, null, null, null, null);
        if (histories.size() == 0) {
            ModelSearchHistory tempHistory = new ModelSearchHistory();
            tempHistory.setKeyword(keyword);
            tempHistory.setTime(System.currentTimeMillis());
            insert(tempHistory);
        } else {
            // When rows match, only the first has its time refreshed, which moves it to the top of
            // the newest-first list.
            ModelSearchHistory history = histories.get(0);
            history.setTime(System.currentTimeMillis());
            update(history);
        }
        // One oldest row is removed per call once there are more than 20. Example: 20 saved
        // keywords plus a new one gives 21, and the last, oldest row is deleted; refreshing an
        // existing keyword keeps the count unchanged.
        List<ModelSearchHistory> his = getSearchHistory();
        if (his.size() > 20) {
            delete(his.get(his.size() - 1).getId());
        }
    }

    public List<ModelSearchHistory> getSearchHistory() {
        // Sorted by time descending, newest search first.
        return find(null, null, null, null, null, "time desc", null);
    }
}
