/*
 * Fetches one page of book lists for a user given by numeric id, rather than by the current user's
 * openId. runTask sets page, size and userId and starts the task. parseJson maps the value array
 * to ModelBL objects with Gson, with an empty list as the fallback.
 */
package com.lannezo.ytaonovel.booklist;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetUserBLList extends HttpRequestBaseTask<List<ModelBL>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/booklist/getUserBLList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type types = new TypeToken<List<ModelBL>>() {
        }.getType();
        List<ModelBL> bls = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // Both a missing value key and malformed JSON are caught and printed, leaving bls
            // empty.
            bls = gson.fromJson(jsonObject.getString("value"), types);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A JSON null value makes Gson return null; this check keeps the listener from receiving
        // it.
        if (bls == null) {
            bls = new ArrayList<>();
        }
        if (mListener != null) {
            mListener.responseSuccess(bls, this);
        }
    }

    public static HttpGetUserBLList runTask(
            int userId, int page, int size, OnHttpRequestListener<List<ModelBL>> listener) {
        HttpGetUserBLList getBooklistBookTask = new HttpGetUserBLList();
        getBooklistBookTask.getUrlParameters().put("page", "" + page);
        getBooklistBookTask.getUrlParameters().put("size", "" + size);
        // The caller's userId is sent as is; AccountManager is not consulted here.
        getBooklistBookTask.getUrlParameters().put("userId", "" + userId);
        getBooklistBookTask.setListener(listener);
        getBooklistBookTask.executeMyExecutor();

        // Returned so the caller keeps a reference to the running task.
        return getBooklistBookTask;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
