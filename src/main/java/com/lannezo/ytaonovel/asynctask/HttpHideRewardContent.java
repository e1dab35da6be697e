/*
 * Sends a POST that sets the hidden state of one reward entry. runTask stores the id and hide flag
 * on a new task, marks it as a background request and starts it; getStringEntryPostData turns
 * those fields into a form-style body, and parseJson hands the response's value string to the
 * listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐藏打赏内容
 *
 */

public class HttpHideRewardContent extends HttpRequestBaseTask<String> {
    /**
     * Sent as rewardId in the body; filled through setCommentId.
     */
    private int rewardId;
    /**
     * Sent as hide; stays 0 unless runTask or setHide changes it.
     */
    private int hide = 0;

    public HttpHideRewardContent() {
    }

    public static HttpHideRewardContent runTask(int hide, int id,
                                                OnHttpRequestListener<String> listener) {
        HttpHideRewardContent task = new HttpHideRewardContent();
        task.setCommentId(id);
        task.setHide(hide);
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        return task;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/hideRewardContent.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(json.getString("value"), this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        // For hide 1 and id 7 the body is "rewardId=7&hide=1", with "&openId=" and the user's
        // openId appended only when someone is logged in.
        String postData = "rewardId=" + rewardId + "&hide=" + hide;
        if (AccountManager.getInstance().getUserInfo() != null) {
            String openId = AccountManager.getInstance().getUserInfo()
                    .getOpenId();
            postData += "&openId=" + openId;
        }
        return postData;
    }

    public int getCommentId() {
        return rewardId;
    }

    public void setCommentId(int commentId) {
        this.rewardId = commentId;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }
}
