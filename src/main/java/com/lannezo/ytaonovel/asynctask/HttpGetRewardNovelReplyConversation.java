/*
 * Requests one page of a reply conversation within a topic, located by floor, floorId and
 * replyFloor. runTask sends these with page, size and topicId as URL parameters, then starts the
 * task. parseJson decodes the "value" string into a list of ModelTopicReply and passes it to the
 * single-argument responseSuccess. Parse errors here are not caught and propagate out of
 * parseJson.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取对话列表
 */
public class HttpGetRewardNovelReplyConversation extends HttpRequestBaseTask<List<ModelTopicReply>> {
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
        return ConstantsUtil.URL_BASE + "/BestNovel/getRewardNovelReplyConversation.php";
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        String responseList = response.getString("value");

        // 获取回复数组
        Type type = new TypeToken<List<ModelTopicReply>>() {
        }.getType();
        // There is no empty-list fallback: a missing "value" throws JSONException and malformed
        // JSON throws from Gson, and in either case the listener is not called.
        List<ModelTopicReply> replies = new Gson().fromJson(responseList, type);
        if (mListener != null) {
            mListener.responseSuccess(replies);
        }
    }

    /**
     * 主方法
     *
     * @param topicId   话题id
     * @param listener  回调对象
     */
    public static void runTask(int page, int size, int topicId, int floor, int floorId, int replyFloor,
                               OnHttpRequestListener<List<ModelTopicReply>> listener) {
        HttpGetRewardNovelReplyConversation request = new HttpGetRewardNovelReplyConversation();
        request.getUrlParameters().put("page", "" + page);
        request.getUrlParameters().put("size", "" + size);
        request.getUrlParameters().put("floor", "" + floor);
        request.getUrlParameters().put("floorId", "" + floorId);
        request.getUrlParameters().put("replyFloor", "" + replyFloor);
        request.getUrlParameters().put("topicId", "" + topicId);
        request.setListener(listener);
        request.executeMyExecutor();
    }


}
