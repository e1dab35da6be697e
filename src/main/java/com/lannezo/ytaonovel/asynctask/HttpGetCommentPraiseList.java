/*
 * Requests one page of the players who praised the comment given by commentId, and delivers them
 * to the listener as ModelPlayer objects that Gson parses from the response's "value" string.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCommentPraiseList extends HttpRequestBaseTask<List<ModelPlayer>>{
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getCommentPraiseList.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {

        // The string is parsed as it arrives, with no decodeKeyForObject step. Any exception Gson
        // throws leaves parseJson uncaught, so the listener is not called.
        String value = json.getString("value");
        Type type = new TypeToken<List<ModelPlayer>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelPlayer> list = gson.fromJson(value, type);
        if (mListener != null) {
            mListener.responseSuccess(list);
        }
    }



    /**
     * All three ints travel as decimal strings, e.g. commentId 57 becomes "57".
     */
    public static void runTask(int page, int size, int commentId, OnHttpRequestListener<List<ModelPlayer>> listener) {
        HttpGetCommentPraiseList task = new HttpGetCommentPraiseList();
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        task.getUrlParameters().put("commentId", "" + commentId);
        task.setListener(listener);
        task.executeMyExecutor();
    }
}
