/*
 * Fetches one page of topics belonging to the current user, filtered by type and a disable flag.
 * runTask places the paging and filter values plus the optional open id into URL parameters and
 * starts the task. parseJson decodes "value" into topic models, falling back to an empty list on
 * any error, and passes the list and the task to the listener.
 */
package com.lannezo.ytaonovel.writesns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的话题列表
 *
 */
public class HttpGetMyWSTopicList extends HttpRequestBaseTask<List<ModelWSTopic>>{

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/writesns/getMyWSTopicList.php";
    }

    @Override
    protected void parseJson(JSONObject jobj) throws JSONException {
        Type type = new TypeToken<List<ModelWSTopic>>(){}.getType();
        // If "value" is absent or malformed, the exception is printed and this empty list is
        // delivered.
        List<ModelWSTopic> objects = new ArrayList<>();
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

    /**
     * The signature takes type first, while the puts add it last. For example, runTask(3, 1, 20,
     * 0, l) sends page=1, size=20, disable=0, type=3.
     */
    public static void runTask(int type, int page, int size, int disable, OnHttpRequestListener<List<ModelWSTopic>> listener) {
        HttpGetMyWSTopicList task = new HttpGetMyWSTopicList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        task.getUrlParameters().put("disable", disable + "");
        task.getUrlParameters().put("type", type + "");
        // The open id is sent only when user info exists.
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
