/*
 * Saves topic drafts, rows of an id and content text, in booknovel.db through a shared instance
 * over DBHelper. updateDraft picks insert or update by whether the draft's id is still 0, and
 * loadAll lists drafts with the highest id first.
 */
package com.lannezo.ytaonovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelTopicDraft;

import java.util.List;

/**
 * <p>包名：com.lannezo.ytaonovel.db</p>
 */
public class TopicDraftDao extends BaseDaoImpl<ModelTopicDraft> {
    private static TopicDraftDao instance;
    public TopicDraftDao(SQLiteOpenHelper helper) {
        super(helper);
    }

    public static TopicDraftDao getInstance(){
        if (instance == null){
            synchronized (TopicDraftDao.class){
                if (instance == null){
                    instance = new TopicDraftDao(new DBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    @Override
    public ModelTopicDraft getInstanceFromCursor(Cursor cursor) {
        ModelTopicDraft temp = new ModelTopicDraft();
        temp.setId(cursor.getInt(cursor.getColumnIndex("id")));

        // Content is only read when the column is present; otherwise it keeps the model's default.
        int contentIndex = cursor.getColumnIndex("content");
        if (contentIndex != -1){
            temp.setContent(cursor.getString(contentIndex));
        }

        return temp;
    }

    public void updateDraft(ModelTopicDraft draft){
        // An id of 0 marks a draft with no row yet, so it is inserted; a draft loaded through
        // loadAll carries its row id and is updated in place.
        if (draft.getId() == 0){
            insert(draft);
        }else{
            update(draft);
        }
    }

    @Override
    public String setContentValues(ModelTopicDraft mRecord, ContentValues cv, int lk_operator, int lk_way) throws IllegalAccessException {
        String idString = "";
        if (lk_way == 1) {
            cv.put("id", mRecord.getId());
        }
        if (mRecord.getContent() != null){
            cv.put("content", mRecord.getContent());
        }

        return idString;
    }

    public List<ModelTopicDraft> loadAll(){
        // No filter, sorted by id descending.
        return find(null,null,null,null,null, "id DESC",null);
    }
}
