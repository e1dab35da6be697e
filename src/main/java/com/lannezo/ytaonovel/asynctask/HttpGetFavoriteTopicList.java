/*
 * Fetches one page of the user's favourite topics as ModelTopic objects. runTask sets page and
 * size, plus openId when user info exists. parseJson catches every failure of reading or parsing
 * "value", prints it and still calls the listener, passing the task as well as the list.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetFavoriteTopicList extends HttpRequestBaseTask<List<ModelTopic>>{
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getFavoriteTopicList.php";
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

        Type type = new TypeToken<List<ModelTopic>>(){}.getType();
        // This empty list is delivered in place of an error when the response has no "value" or
        // the value cannot be parsed.
        List<ModelTopic> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            String value = json.getString("value");
            list = gson.fromJson(value,type);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }



    public static void runTask(int page,int size, OnHttpRequestListener<List<ModelTopic>> listener) {
        HttpGetFavoriteTopicList task = new HttpGetFavoriteTopicList();
        // page 0 with size 20 is sent as "0" and "20"; the numbers are not checked here.
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }
}
