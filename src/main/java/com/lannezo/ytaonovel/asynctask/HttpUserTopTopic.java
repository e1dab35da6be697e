/*
 * Posts a form body that pins or unpins a topic, made of topicId and cancel, with openId added
 * when a user is logged in. runTask stores both ints on the task, starts it in the background, and
 * returns it; the listener gets the server's "value" string.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 置顶话题
 * 
 */
public class HttpUserTopTopic extends HttpRequestBaseTask<String> {

    private int topicId;
    private int cancel;

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getStringEntryPostData() {
        // For example, topicId 42 and cancel 1 give "topicId=42&cancel=1", and when logged in
        // "&openId=" plus the openId is appended as is, without URL encoding.
        String temp = "topicId=" + topicId + "&cancel=" + cancel;
        if (AccountManager.getInstance().getUserInfo() != null) {
            temp = temp + "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
        }
        return temp;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/topTopic.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(jsonObject.getString("value"), this);
        }
    }

    /**
     * The task is returned after it has been started, so a caller can keep a reference to it.
     */
    public static HttpUserTopTopic runTask(int topicId, int cancel, OnHttpRequestListener<String> listener) {
        HttpUserTopTopic task = new HttpUserTopTopic();
        task.setTopicId(topicId);
        task.setCancel(cancel);
        task.setBackgroundRequest(true);
        task.setListener(listener);
        task.executeMyExecutor();
        return task;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getCancel() {
        return cancel;
    }

    public void setCancel(int cancel) {
        this.cancel = cancel;
    }

}
