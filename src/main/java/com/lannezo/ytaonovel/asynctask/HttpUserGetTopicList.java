/*
 * Fetches a page of topics. page, size, the optional userId and the optional openId go as URL
 * parameters. The response "value" is decoded by BusinessUtil.decodeKeyForObject and then parsed
 * by Gson into a List<ModelTopic>. Of the tasks here, only this one overrides retryRequest to
 * return true, and it does not call setBackgroundRequest.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户的话题列表
 * 
 */
public class HttpUserGetTopicList extends HttpRequestBaseTask<List<ModelTopic>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getUserTopicList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String json = jsonObject.getString("value");
        json = BusinessUtil.decodeKeyForObject(json);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ModelTopic objects and not untyped maps.
        Type type = new TypeToken<List<ModelTopic>>() {
        }.getType();
        Gson gson = new Gson();
        // If the decoded text is the JSON literal null, list is null and the listener receives
        // null.
        List<ModelTopic> list = gson.fromJson(json, type);
        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }

    public static void runTask(int userId, int page, int size, OnHttpRequestListener<List<ModelTopic>> listener) {
        HttpUserGetTopicList task = new HttpUserGetTopicList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        // A userId of 0 or below leaves out the parameter.
        if (userId > 0) {
            task.getUrlParameters().put("userId", userId + "");
        }
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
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
