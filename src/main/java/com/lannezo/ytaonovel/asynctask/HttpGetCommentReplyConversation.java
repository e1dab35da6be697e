/*
 * Loads one page of a comment's reply conversation, chosen by comment id plus floor, floorId and
 * replyFloor, and passes the replies to the listener as ModelCommentReply objects. runTask sets
 * the parameters and starts the task. parseJson decodes the "value" string with
 * BusinessUtil.decodeKeyForObject before Gson reads it.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelCommentReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCommentReplyConversation extends HttpRequestBaseTask<List<ModelCommentReply>> {

    /**
     * Every int is sent as its decimal string, e.g. floor 3 becomes "3", and all of them are in
     * place before executeMyExecutor runs.
     */
    public static void runTask(int page,int size, int commentId, int floor,int floorId,int replyFloor, OnHttpRequestListener<List<ModelCommentReply>> listener) {
        HttpGetCommentReplyConversation task = new HttpGetCommentReplyConversation();
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        task.getUrlParameters().put("floor", "" + floor);
        task.getUrlParameters().put("floorId", "" + floorId);
        task.getUrlParameters().put("replyFloor", "" + replyFloor);
        task.getUrlParameters().put("commentId", "" + commentId);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/getCommentReplyConversationV1.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    /**
     * A missing "value" key or malformed decoded JSON throws out of parseJson, and the listener is
     * then not notified.
     */
    @Override
    protected void parseJson(JSONObject json) throws JSONException {

        String value = json.getString("value");
        value = BusinessUtil.decodeKeyForObject(value);
        Type type = new TypeToken<List<ModelCommentReply>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelCommentReply> list = gson.fromJson(value, type);
        if (mListener != null) {
            mListener.responseSuccess(list);
        }
    }
}
