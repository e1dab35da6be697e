/*
 * Fetches one page of topics that match a search keyword. The endpoint is a fixed absolute address
 * rather than one built from ConstantsUtil.URL_BASE, unlike every other task here. runTask sends
 * page, size and keyword. parseJson decodes "value" into topic models with an empty-list fallback
 * and gives the list and the task to the listener.
 */
package com.lannezo.ytaonovel.writesns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取搜索话题结果列表
 *
 */
public class HttpGetWSTopicListBySearch extends HttpRequestBaseTask<List<ModelWSTopic>>{

    @Override
    protected String getUrl() {
        return "http://search-api.example/snstopic/getWSTopicListBySearch.php";
    }

    @Override
    protected void parseJson(JSONObject jobj) throws JSONException {
        Type type = new TypeToken<List<ModelWSTopic>>(){}.getType();
        // Remains empty when "value" is missing or cannot be decoded, because the catch only
        // prints the error.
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

    public static void runTask(int page, int size, String keyword, OnHttpRequestListener<List<ModelWSTopic>> listener) {
        HttpGetWSTopicListBySearch task = new HttpGetWSTopicListBySearch();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        // The keyword is put into the parameter map exactly as given.
        task.getUrlParameters().put("keyword", keyword);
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
