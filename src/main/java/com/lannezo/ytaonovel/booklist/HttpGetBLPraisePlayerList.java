/*
 * Loads one page of the players who praised a book list. runTask sets page, size and blId and
 * starts the task. parseJson maps the reply's value array to ModelPlayer objects with Gson for the
 * listener.
 */
package com.lannezo.ytaonovel.booklist;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBLPraisePlayerList extends HttpRequestBaseTask<List<ModelPlayer>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/booklist/getBLPraisePlayerList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String json = jsonObject.getString("value");
        Type types = new TypeToken<List<ModelPlayer>>() {}.getType();
        Gson gson = new Gson();
        // No try and no null fallback: a malformed value throws out of parseJson, and a JSON null
        // value passes null to the listener.
        List<ModelPlayer> itemList = gson.fromJson(json, types);
        if (mListener != null) {
            mListener.responseSuccess(itemList, this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    /**
     * The arguments come as list id, page, size, the same order as HttpGetBLFavoritePlayerList. No
     * openId is sent.
     */
    public static void runTask(int blId, int pageNo, int pageSize, OnHttpRequestListener<List<ModelPlayer>> listener) {
        HttpGetBLPraisePlayerList task = new HttpGetBLPraisePlayerList();
        task.getUrlParameters().put("page", "" + pageNo);
        task.getUrlParameters().put("size", "" + pageSize);
        task.getUrlParameters().put("blId", "" + blId);
        task.setListener(listener);
        task.executeMyExecutor();
    }
}
