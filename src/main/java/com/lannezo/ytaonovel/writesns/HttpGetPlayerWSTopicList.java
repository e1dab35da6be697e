/*
 * Fetches one page of topics for the player whose id is passed in. runTask sends page, size and
 * playerId with no account data, attaches the listener and starts the task. parseJson decodes
 * "value" into topic models and calls the listener with the list and the task.
 */
package com.lannezo.ytaonovel.writesns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取玩家话题列表
 *
 */
public class HttpGetPlayerWSTopicList extends HttpRequestBaseTask<List<ModelWSTopic>>{

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/writesns/getPlayerWSTopicList.php";
    }

    @Override
    protected void parseJson(JSONObject jobj) throws JSONException {
        Type type = new TypeToken<List<ModelWSTopic>>(){}.getType();
        List<ModelWSTopic> objects = new ArrayList<>();
        // On any failure reading or decoding "value", the error is printed and this empty list
        // goes to the listener.
        Gson gson = new Gson();
        try {
            objects = gson.fromJson(jobj.getString("value"), type);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (mListener != null){
            mListener.responseSuccess(objects, this);
        }
    }

    public static void runTask(int page, int size, int playerId, OnHttpRequestListener<List<ModelWSTopic>> listener) {
        HttpGetPlayerWSTopicList task = new HttpGetPlayerWSTopicList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        // The request depends only on this id and the paging values, so the result is the same
        // whether or not a user is logged in.
        task.getUrlParameters().put("playerId", playerId + "");
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

}
