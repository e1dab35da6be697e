/*
 * Loads one page of the gift-sending history of a book list. runTask sets the listener, blId, page
 * and size and starts the task. parseJson maps the value array to ModelSendGiftHistory objects,
 * falls back to an empty list on parse failure or JSON null, and passes the list to the listener.
 */
package com.lannezo.ytaonovel.booklist;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.model.ModelGiftBox;
import com.lannezo.ytaonovel.model.ModelSendGiftHistory;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBLSendGiftHistory extends HttpRequestBaseTask<List<ModelSendGiftHistory>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/booklist/getBLSendGiftHistory.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type types = new TypeToken<List<ModelSendGiftHistory>>() {
        }.getType();
        List<ModelSendGiftHistory> itemList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // A missing value key or malformed JSON is caught and printed here, so the listener
            // gets an empty list instead of the task failing.
            itemList = gson.fromJson(jsonObject.getString("value"), types);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson returns null for a JSON null value; this replaces it so the listener never receives
        // null.
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        Type typesGift = new TypeToken<List<ModelGiftBox>>() {
        }.getType();
        Gson gsonGift = new Gson();

        if (mListener != null) {
            mListener.responseSuccess(itemList, this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    /**
     * The listener and all three parameters are set before executeMyExecutor starts the task.
     */
    public static void runTask(int blId, int pageNo, int pageSize, OnHttpRequestListener<List<ModelSendGiftHistory>> listener) {
        HttpGetBLSendGiftHistory task = new HttpGetBLSendGiftHistory();
        task.setListener(listener);
        task.getUrlParameters().put("blId", "" + blId);
        task.getUrlParameters().put("page", "" + pageNo);
        task.getUrlParameters().put("size", "" + pageSize);
        task.executeMyExecutor();
    }
}
