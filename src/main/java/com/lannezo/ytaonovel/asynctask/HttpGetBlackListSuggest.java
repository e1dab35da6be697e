/*
 * Requests a page of player entries for a blacklist suggestion list, parses them with Gson into
 * ModelPlayer objects and passes them to a listener. runTask fills in page and size and starts the
 * task through executeMyExecutor. It returns the task so the caller keeps a handle to it.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBlackListSuggest extends HttpRequestBaseTask<List<ModelPlayer>> {
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getBlackListSuggest.php";
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        String jsonString = jsonObject.getString("value");
        Type listType = new TypeToken<List<ModelPlayer>>() {
        }.getType();
        Gson gson = new Gson();
        // An empty or "null" value yields null here. A malformed value throws out of parseJson
        // instead of being caught.
        List<ModelPlayer> dataList = gson.fromJson(jsonString, listType);

        if (mListener != null) {
            mListener.responseSuccess(dataList, this);
        }
    }


    public static HttpGetBlackListSuggest runTask(int page, int size, OnHttpRequestListener<List<ModelPlayer>> mListener) {
        HttpGetBlackListSuggest mTask = new HttpGetBlackListSuggest();
        mTask.getUrlParameters().put("page", page + "");
        mTask.getUrlParameters().put("size", size + "");
        mTask.setListener(mListener);
        mTask.executeMyExecutor();
        return mTask;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
