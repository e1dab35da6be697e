/*
 * Requests a page of background-music topics and delivers the Gson-parsed list to a listener.
 * runTask puts page and size into the URL parameters, attaches the listener and calls
 * executeMyExecutor. parseJson reads the "value" field as a JSON string and maps it to a List of
 * ModelBgMusicTopic.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBgMusicTopic;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBgMusicTopics extends HttpRequestBaseTask<List<ModelBgMusicTopic>> {
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/TxtBook/getBgMusicTopics.php";
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String jsonString = jsonObject.getString("value");
        Type listType = new TypeToken<List<ModelBgMusicTopic>>() {
        }.getType();
        Gson gson = new Gson();
        // There is no empty-list fallback here, so an empty or "null" value reaches the listener
        // as null. A malformed value throws out of parseJson.
        List<ModelBgMusicTopic> dataList = gson.fromJson(jsonString, listType);

        if (mListener != null) {
            mListener.responseSuccess(dataList, this);
        }
    }


    public static void runTask(int page, int size, HttpRequestBaseTask.OnHttpRequestListener<List<ModelBgMusicTopic>> mListener) {
        HttpGetBgMusicTopics mTask = new HttpGetBgMusicTopics();
        mTask.getUrlParameters().put("page", page + "");
        mTask.getUrlParameters().put("size", size + "");
        mTask.setListener(mListener);
        mTask.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
