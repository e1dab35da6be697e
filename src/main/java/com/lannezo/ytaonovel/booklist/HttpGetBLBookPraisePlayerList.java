/*
 * Loads one page of the players who praised a single book entry in a book list. runTask sets page,
 * size and booklistBookId and starts the task. parseJson maps the reply's value array to
 * ModelPlayer objects for the listener.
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

public class HttpGetBLBookPraisePlayerList extends HttpRequestBaseTask<List<ModelPlayer>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/booklist/getBLBookPraisePlayerList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String json = jsonObject.getString("value");
        Type types = new TypeToken<List<ModelPlayer>>() {}.getType();
        Gson gson = new Gson();
        // There is no catch or null check here. A Gson parse error propagates out of parseJson as
        // an unchecked exception, and a JSON null value reaches the listener as null.
        List<ModelPlayer> players = gson.fromJson(json, types);
        if (mListener != null) {
            mListener.responseSuccess(players, this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    /**
     * The arguments come as entry id, page, size. Nothing identifying the current user is added.
     */
    public static void runTask(int booklistBookId, int pageNo, int pageSize, OnHttpRequestListener<List<ModelPlayer>> listener) {
        HttpGetBLBookPraisePlayerList task = new HttpGetBLBookPraisePlayerList();
        task.getUrlParameters().put("page", "" + pageNo);
        task.getUrlParameters().put("size", "" + pageSize);
        task.getUrlParameters().put("booklistBookId", "" + booklistBookId);
        task.setListener(listener);
        task.executeMyExecutor();
    }
}
