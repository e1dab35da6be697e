/*
 * Calls the queryDoneResult endpoint for one message id. runTask puts the current user's openId
 * and the msgId into the URL parameters and starts the task; parseJson stores opUserName and
 * doneTime from the response on the task, then passes the integer value to the listener together
 * with the task, so the listener can read both through the getters.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpQueryDoneResult extends HttpRequestBaseTask<Integer> {
    private String opUserName;
    private String doneTime;

    public HttpQueryDoneResult() {
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/circle/queryDoneResult.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener != null) {
            // Both fields are set only when a listener exists, and before the callback; a missing
            // key throws JSONException and the listener is not called.
            setOpUserName(json.getString("opUserName"));
            setDoneTime(json.getString("doneTime"));
            mListener.responseSuccess(json.getInt("value"), this);
        }
    }

    public static void runTask(int msgId, OnHttpRequestListener<Integer> listener) {
        HttpQueryDoneResult httpPraiseTopic = new HttpQueryDoneResult();
        httpPraiseTopic.setListener(listener);
        // getUserInfo() is used without a null check, so a user must be logged in before runTask.
        httpPraiseTopic.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        httpPraiseTopic.getUrlParameters().put("msgId", msgId + "");
        httpPraiseTopic.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    public String getOpUserName() {
        return opUserName;
    }

    public void setOpUserName(String opUserName) {
        this.opUserName = opUserName;
    }

    public String getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(String doneTime) {
        this.doneTime = doneTime;
    }

}
