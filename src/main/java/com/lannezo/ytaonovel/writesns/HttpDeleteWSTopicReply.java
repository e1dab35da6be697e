/*
 * Deletes one topic reply by sending its id in a POST body. runTask stores the id on a new task
 * and starts it. The base task is then asked isPost, which answers true, and
 * getStringEntryPostData, which builds the body from replyId and the current user's open id.
 * parseJson forwards the "value" string to the listener.
 */
package com.lannezo.ytaonovel.writesns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除话题评论
 *
 */
public class HttpDeleteWSTopicReply extends HttpRequestBaseTask<String>{

    private int replyId;
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/writesns/deleteWSTopicReply.php";
    }

    @Override
    protected void parseJson(JSONObject jobj) throws JSONException {
        if (mListener != null){
            mListener.responseSuccess(jobj.getString("value"), this);
        }
    }

    public static HttpDeleteWSTopicReply runTask(int replyId, OnHttpRequestListener<String> listener) {
        HttpDeleteWSTopicReply task = new HttpDeleteWSTopicReply();
        // The id must be stored before executeMyExecutor, because the body is built later from
        // this field and not from URL parameters.
        task.setReplyId(replyId);
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        return task;
    }

    @Override
    public String getStringEntryPostData() {
        // Example: with replyId 42 and a logged-in user, the body is "replyId=42&openId=" followed
        // by that user's id. With no user it is just "replyId=42".
        String data = "replyId=" + replyId;
        if (AccountManager.getInstance().getUserInfo() != null) {
            data += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
        }
        return data;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

}
