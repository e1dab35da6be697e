/*
 * Pages through gift-sending history, filtered by userId, type and gift; openId is sent only when
 * it is non-null. parseJson decodes two parts of the response. "value" becomes the list handed to
 * the listener, and "gifts" becomes a list of ModelGiftBox kept in a field. The listener receives
 * this task as its second argument and reads that list through getGifts.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelGiftBox;
import com.lannezo.ytaonovel.model.ModelSendGiftHistory;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取赠送了的的历史
 */
public class HttpGetSendGiftHistory extends HttpRequestBaseTask<List<ModelSendGiftHistory>> {
    /**
     * Set by parseJson from the "gifts" key; it stays null when that key is missing or cannot be
     * parsed.
     */
    private List<ModelGiftBox> gifts;

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getSendGiftHistory.php";
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        Type type = new TypeToken<List<ModelSendGiftHistory>>() {
        }.getType();
        // The two parts are parsed in separate try blocks, so a failure in one stops neither the
        // other nor the callback; a bad "value" yields an empty list.
        List<ModelSendGiftHistory> topics = new ArrayList<>();
        Gson gson = new Gson();
        try {
            topics = gson.fromJson(response.getString("value"), type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Type type2 = new TypeToken<List<ModelGiftBox>>() {
        }.getType();
        Gson gson2 = new Gson();
        try {
            gifts = gson2.fromJson(response.getString("gifts"), type2);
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
    public static void runTask(String openId, int userId, int type,int gift, int page, int size,
                               OnHttpRequestListener<List<ModelSendGiftHistory>> listener) {
        HttpGetSendGiftHistory task = new HttpGetSendGiftHistory();
        task.setListener(listener);
        task.getUrlParameters().put("userId", "" + userId);
        task.getUrlParameters().put("type", "" + type);
        task.getUrlParameters().put("gift", "" + gift);
        if (openId != null) {
            task.getUrlParameters().put("openId", openId);
        }
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        task.executeMyExecutor();
    }

    public List<ModelGiftBox> getGifts() {
        return gifts;
    }
}
