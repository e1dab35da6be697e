/*
 * Asks the server to remove one topic, given its id and a reason text. runTask builds a new task,
 * puts the values into the URL parameter map, attaches the listener and starts the task on its
 * executor. parseJson then passes the response's "value" string to that listener. No string body
 * is supplied, so every value goes in the URL parameters.
 */
package com.lannezo.ytaonovel.writesns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除话题
 *
 */
public class HttpDeleteWSTopic extends HttpRequestBaseTask<String>{

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/writesns/deleteWSTopic.php";
    }

    @Override
    protected void parseJson(JSONObject jobj) throws JSONException {
        if (mListener != null){
            // The task itself is passed as the second argument so a shared listener can tell which
            // request answered. A missing "value" key throws JSONException before the listener
            // runs.
            mListener.responseSuccess(jobj.getString("value"), this);
        }
    }

    public static HttpDeleteWSTopic runTask(int topicId, String reason, OnHttpRequestListener<String> listener) {
        HttpDeleteWSTopic task = new HttpDeleteWSTopic();
        task.getUrlParameters().put("topicId", topicId + "");
        task.getUrlParameters().put("reason", reason);
        // openId is added only when a user is logged in. Otherwise the request carries just
        // topicId and reason.
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        return task;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

}
