/*
 * Fetches one page of a reply conversation inside a topic, located by topic id and three floor
 * values. runTask puts all six numeric values into URL parameters and starts the task. parseJson
 * decodes the "value" array into reply models and passes them to the listener. It gives no task
 * reference and has no fallback on decode errors.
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
 * 获取话题评论对话列表
 *
 */
public class HttpGetWSTopicReplyConversation extends HttpRequestBaseTask<List<ModelWSTopicReply>>{

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/writesns/getWSTopicReplyConversation.php";
    }

    @Override
    protected void parseJson(JSONObject jobj) throws JSONException {
        String jsonBooks = jobj.getString("value");
        Type type = new TypeToken<List<ModelWSTopicReply>>(){}.getType();
        Gson gson = new Gson();
        // Decoding failures are not caught here, so they leave parseJson and the listener is
        // skipped.
        List<ModelWSTopicReply> objects = gson.fromJson(jsonBooks, type);
        if (mListener != null){
            // Only the list is passed, not the task, so the callback cannot reach this task's
            // parameters.
            mListener.responseSuccess(objects);
        }
    }

    /**
     * For example, runTask(1, 20, 7, 3, 15, 2, l) sends page=1, size=20, floor=3, floorId=15,
     * replyFloor=2, topicId=7.
     */
    public static void runTask(int page, int size, int topicId, int floor, int floorId, int replyFloor, OnHttpRequestListener<List<ModelWSTopicReply>> listener) {
        HttpGetWSTopicReplyConversation task = new HttpGetWSTopicReplyConversation();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        task.getUrlParameters().put("floor", floor + "");
        task.getUrlParameters().put("floorId", floorId + "");
        task.getUrlParameters().put("replyFloor", replyFloor + "");
        task.getUrlParameters().put("topicId", topicId + "");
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
