/*
 * Pages through the recommend tickets the signed-in user has sent. runTask passes page and size,
 * and the openId when user info is present, as URL parameters, then starts the task. parseJson
 * turns the "value" string into a list of ModelRecommendTicketSendHistory and gives it, with this
 * task, to the listener. runTask returns nothing, so callers keep no handle to the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelRecommendTicketSendHistory;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取赠送了的的历史
 */
public class HttpGetRecommendTicketSendHistory extends HttpRequestBaseTask<List<ModelRecommendTicketSendHistory>> {
    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getRecommendTicketSendHistory.php";
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        Type type = new TypeToken<List<ModelRecommendTicketSendHistory>>() {
        }.getType();
        // The list starts empty, so if reading or parsing "value" throws, the exception is printed
        // and the listener still gets an empty list instead of no callback.
        List<ModelRecommendTicketSendHistory> topics = new ArrayList<>();
        Gson gson = new Gson();
        try {
            topics = gson.fromJson(response.getString("value"), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(topics, this);
        }
    }

    /**
     * 主方法
     *
     * @param listener 回调对象
     */
    public static void runTask(int page, int size, OnHttpRequestListener<List<ModelRecommendTicketSendHistory>> listener) {
        HttpGetRecommendTicketSendHistory task = new HttpGetRecommendTicketSendHistory();
        task.setListener(listener);
        // Without user info the openId parameter is simply left out and the request is still sent.
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        task.executeMyExecutor();
    }
}
