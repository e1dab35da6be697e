/*
 * Posts a vote for one item of a topic as a form body made of voteItemId, topicId and openId.
 * runTask sets both ids and starts the task in the background.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给话题的voteItem投票
 * 
 * 
 */
public class HttpVoteTopic extends HttpRequestBaseTask<String> {

    private int voteItemId;// 投票的选项id
    private int topicId;// 投票的话题Id

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getStringEntryPostData() {
        // The openId key is always present. With no logged-in user its value is empty, for example
        // "voteItemId=3&topicId=42&openId=".
        String temp = "voteItemId=" + voteItemId + "&topicId=" + topicId + "&openId=";
        if (AccountManager.getInstance().getUserInfo() != null) {
            temp = temp + AccountManager.getInstance().getUserInfo().getOpenId();
        }
        return temp;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/voteTopic.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (mListener != null) {
            // The response "value" is never read, so success always delivers a null result
            // together with the task.
            mListener.responseSuccess(null, this);
        }
    }

    public static void runTask(int topicId, int voteItemId, OnHttpRequestListener<String> listener) {
        HttpVoteTopic task = new HttpVoteTopic();
        task.setTopicId(topicId);
        task.setVoteItemId(voteItemId);
        task.setBackgroundRequest(true);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    public int getVoteItemId() {
        return voteItemId;
    }

    public void setVoteItemId(int voteItemId) {
        this.voteItemId = voteItemId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

}
