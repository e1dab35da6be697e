/*
 * Fetches a page of topics from the followed-users topic endpoint and hands the parsed list to the
 * listener. runTask sets page, size and, when a user is signed in, openId, then starts the task.
 * parseJson passes the "value" string through BusinessUtil.decodeKeyForObject before Gson turns it
 * into ModelTopic objects.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetFollowUserTopicList extends HttpRequestBaseTask<List<ModelTopic>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getFollowUserTopicListV1.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String obj = jsonObject.getString("value");
        // The raw "value" string is not parsed directly; Gson receives only what
        // decodeKeyForObject returns.
        obj = BusinessUtil.decodeKeyForObject(obj);
        Type type = new TypeToken<List<ModelTopic>>() {
        }.getType();

        // Starts as an empty list, so if Gson throws, the stack trace is printed and the listener
        // still receives an empty list rather than nothing.
        List<ModelTopic> list = new ArrayList<ModelTopic>();
        Gson gson = new Gson();
        try {
            list = gson.fromJson(obj, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }

    /**
     * Unlike the player list, this request takes no userId; the only user context sent is openId
     * from AccountManager.
     */
    public static void runTask(int page, int size, OnHttpRequestListener<List<ModelTopic>> listener) {
        HttpGetFollowUserTopicList task = new HttpGetFollowUserTopicList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }
}
