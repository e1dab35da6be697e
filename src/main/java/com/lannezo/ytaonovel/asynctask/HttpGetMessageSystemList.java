/*
 * Fetches one page of system messages, optionally filtered by title, as a list of
 * ModelMessageSystem. runTask puts page, size, an optional title and, when signed in, openId into
 * the URL parameters, attaches the listener and starts the task. parseJson converts the "value"
 * string of the reply into the list with Gson and hands it to the listener with the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelMessageSystem;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMessageSystemList extends HttpRequestBaseTask<List<ModelMessageSystem>> {

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getMessageSystemList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type type = new TypeToken<List<ModelMessageSystem>>() {}.getType();
        List<ModelMessageSystem> messageNotices = new ArrayList<>();
        Gson gson = new Gson();
        try{
            // A missing "value" key or mismatched JSON is logged and rethrown as a JSONException
            // built from e.toString(), so the listener is not told of success.
            messageNotices = gson.fromJson(jsonObject.getString("value"), type);
        }catch (Exception e){
            e.printStackTrace();
            throw new JSONException(e.toString());
        }
        if (mListener != null){
            mListener.responseSuccess(messageNotices, this);
        }
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    public static void runTask(String title, int page, int size, OnHttpRequestListener<List<ModelMessageSystem>> listener){
        HttpGetMessageSystemList task = new HttpGetMessageSystemList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        // A null title means no "title" parameter at all, so the request is unfiltered; an empty
        // string is still sent as given.
        if (title != null){
            task.getUrlParameters().put("title", title);
        }
        // openId is included only when AccountManager has user info.
        if (AccountManager.getInstance().getUserInfo() != null){
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }
}
