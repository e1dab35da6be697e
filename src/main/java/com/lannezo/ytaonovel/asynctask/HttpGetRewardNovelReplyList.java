/*
 * Loads one page of replies for a topic. runTask sends page, size, topicId and needDetail, plus
 * sort=1 when the stored "replySort" preference is 0. parseJson decodes "value" into a list of
 * ModelTopicReply and passes it, with this task, to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取回复列表
 */
public class HttpGetRewardNovelReplyList extends HttpRequestBaseTask<List<ModelTopicReply>> {
    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/getRewardNovelReplyList.php";
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        String responseList = response.getString("value");

        // 获取回复数组
        Type type = new TypeToken<List<ModelTopicReply>>() {
        }.getType();
        // Parse failures are not caught: a missing "value" throws JSONException and bad JSON
        // throws from Gson, so the listener is not called.
        List<ModelTopicReply> replies = new Gson().fromJson(responseList, type);
        if (mListener != null) {
            mListener.responseSuccess(replies, this);
        }
    }

    /**
     * 主方法
     *
     * @param topicId   话题id
     * @param listener  回调对象
     */
    public static void runTask(int page, int size, int topicId, int needDetail,
                               OnHttpRequestListener<List<ModelTopicReply>> listener) {
        HttpGetRewardNovelReplyList request = new HttpGetRewardNovelReplyList();
        request.getUrlParameters().put("page", "" + page);
        request.getUrlParameters().put("size", "" + size);
        // The preference only decides whether sort is sent at all; a replySort of 0 sends sort=1,
        // and any other value leaves the parameter out of the request.
        if (PreferencesUtil.getInstance(MyApp.mInstance).getInt("replySort") == 0) {
            request.getUrlParameters().put("sort", "1");
        }
        request.getUrlParameters().put("topicId", "" + topicId);
        request.getUrlParameters().put("needDetail", "" + needDetail);
        request.setListener(listener);
        request.executeMyExecutor();
    }
}
