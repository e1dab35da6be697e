/*
 * Fetches one page of topic replies written by the given player. runTask sends page, size and
 * playerId, attaches the listener and starts the task. parseJson decodes the "value" array into
 * reply models and passes them, with the task, to the listener. Unlike the topic list tasks,
 * decoding here has no fallback.
 */
package com.lannezo.ytaonovel.writesns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取玩家话题评论列表
 *
 */
public class HttpGetPlayerWSTopicReplyList extends HttpRequestBaseTask<List<ModelWSTopicReply>>{

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/writesns/getPlayerWSTopicReplyList.php";
    }

    @Override
    protected void parseJson(JSONObject jobj) throws JSONException {
        String jsonBooks = jobj.getString("value");
        Type type = new TypeToken<List<ModelWSTopicReply>>(){}.getType();
        Gson gson = new Gson();
        // There is no try block here. A missing "value" key raises JSONException out of parseJson,
        // and a Gson failure also propagates, so in either case the listener is not called.
        List<ModelWSTopicReply> objects = gson.fromJson(jsonBooks, type);
        if (mListener != null){
            mListener.responseSuccess(objects, this);
        }
    }

    public static void runTask(int page, int size, int playerId, OnHttpRequestListener<List<ModelWSTopicReply>> listener) {
        HttpGetPlayerWSTopicReplyList task = new HttpGetPlayerWSTopicReplyList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        task.getUrlParameters().put("playerId", playerId + "");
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
