/*
 * Fetches one page of private messages for the current account as a list of ModelMessagePrivate.
 * runTask fills the URL parameters page, size and, if signed in, openId, sets the listener and
 * starts the task. parseJson deserializes the "value" string of the reply with Gson and reports
 * the list to the listener along with the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelMessagePrivate;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMessagePrivateList extends HttpRequestBaseTask<List<ModelMessagePrivate>> {

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getMessagePrivateList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type type = new TypeToken<List<ModelMessagePrivate>>() {}.getType();
        List<ModelMessagePrivate> messageNotices = new ArrayList<>();
        Gson gson = new Gson();
        try{
            // Failures are logged and rethrown as a JSONException whose message is
            // String.valueOf(e.getMessage()), so an exception without a message yields the text
            // "null" rather than a null message.
            messageNotices = gson.fromJson(jsonObject.getString("value"), type);
        }catch (Exception e){
            e.printStackTrace();
            throw new JSONException(String.valueOf(e.getMessage()));
        }
        if (mListener != null){
            mListener.responseSuccess(messageNotices, this);
        }
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    public static void runTask(int page, int size, OnHttpRequestListener<List<ModelMessagePrivate>> listener){
        HttpGetMessagePrivateList task = new HttpGetMessagePrivateList();
        // Numbers are turned into strings by concatenation, e.g. page 1 with size 10 sends "1" and
        // "10".
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        // Without user info the openId parameter is simply left out.
        if (AccountManager.getInstance().getUserInfo() != null){
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }
}
