/*
 * Fetches one page of the user's gift exchange history as ModelGiftExchangeHistory objects.
 * runTask sets page and size, plus openId when user info exists, before starting the task.
 * parseJson reads and parses "value" inside a catch-all, so a missing key or malformed JSON is
 * printed and the listener still receives the empty list created beforehand.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelGiftExchangeHistory;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetExchangeGiftHistory extends HttpRequestBaseTask<List<ModelGiftExchangeHistory>>{
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getExchangeGiftHistory.php";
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

        Type type = new TypeToken<List<ModelGiftExchangeHistory>>(){}.getType();
        // This is the fallback result: the listener gets it when reading or parsing throws.
        List<ModelGiftExchangeHistory> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            String value = json.getString("value");
            list = gson.fromJson(value,type);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(list);
        }
    }



    public static void runTask(int page,int size, OnHttpRequestListener<List<ModelGiftExchangeHistory>> listener) {
        HttpGetExchangeGiftHistory task = new HttpGetExchangeGiftHistory();
        task.setListener(listener);
        task.setBackgroundRequest(false);
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        // With no user info the request is sent without openId.
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.executeMyExecutor();
    }
}
