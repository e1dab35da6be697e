/*
 * Fetches one page of the book lists the current user has favorited, identified by the openId from
 * AccountManager. parseJson decodes the value array into ModelBL objects with Gson, using an empty
 * list when parsing fails or value is JSON null. runTask returns the started task.
 */
package com.lannezo.ytaonovel.booklist;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyFavoriteBLList extends HttpRequestBaseTask<List<ModelBL>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/booklist/getMyFavoriteBLList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type types = new TypeToken<List<ModelBL>>() {
        }.getType();
        List<ModelBL> bls = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // A missing value key and malformed JSON are both caught here and printed, so the
            // listener receives an empty list in either case.
            bls = gson.fromJson(jsonObject.getString("value"), types);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson maps a JSON null value to null; this swaps it for an empty list.
        if (bls == null) {
            bls = new ArrayList<>();
        }
        if (mListener != null) {
            mListener.responseSuccess(bls, this);
        }
    }

    public static HttpGetMyFavoriteBLList runTask(
            int page, int size, OnHttpRequestListener<List<ModelBL>> listener) {
        HttpGetMyFavoriteBLList getBooklistBookTask = new HttpGetMyFavoriteBLList();
        getBooklistBookTask.getUrlParameters().put("page", "" + page);
        getBooklistBookTask.getUrlParameters().put("size", "" + size);
        // If AccountManager has no user info, openId is omitted and the request carries only page
        // and size.
        if (AccountManager.getInstance().getUserInfo() != null) {
            getBooklistBookTask.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        getBooklistBookTask.setListener(listener);
        getBooklistBookTask.executeMyExecutor();

        // Returned so the caller holds the running task.
        return getBooklistBookTask;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
