/*
 * Fetches one page of the signed-in user's video reward history and passes the parsed list, with
 * the task, to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelVideoRewardHistory;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetVideoRewardHistory extends HttpRequestBaseTask<List<ModelVideoRewardHistory>> {
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getVideoRewardHistory.php";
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
        Type listType = new TypeToken<List<ModelVideoRewardHistory>>() {
        }.getType();
        // Starts empty, so a missing or malformed value reaches the listener as an empty list
        // rather than as an exception.
        List<ModelVideoRewardHistory> valueList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            String encodeValue = json.getString("value");
            valueList = gson.fromJson(encodeValue, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(valueList, this);
        }
    }

    /**
     * page and size are sent as decimal text; runTask does not check their range.
     */
    public static void runTask(int page, int size, OnHttpRequestListener<List<ModelVideoRewardHistory>> listener) {
        HttpGetVideoRewardHistory task = new HttpGetVideoRewardHistory();
        Map<String, String> params = task.getUrlParameters();
        params.put("page", page + "");
        params.put("size", size + "");
        // openId is added only when a user is signed in; without it only page and size are sent.
        if (AccountManager.getInstance().getUserInfo() != null) {
            params.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }
}
