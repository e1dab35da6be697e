/*
 * Sends a request to delete one system message by id and hands the server's "value" string to the
 * listener. runTask fills the URL parameters, attaches the listener and starts the task on its own
 * executor. The request body stays null, so the id and openId travel only as URL parameters.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDeleteSystemMsg extends HttpRequestBaseTask<String> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/deleteSystemMsg.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject mJsonObject) throws JSONException {
        // Uses the one-argument responseSuccess, so the listener gets no reference to this task; a
        // missing "value" key throws JSONException out of parseJson.
        if (mListener != null) mListener.responseSuccess(mJsonObject.getString("value"));
    }

    public static void runTask(int id, OnHttpRequestListener<String> listener) {
        HttpDeleteSystemMsg task = new HttpDeleteSystemMsg();
        task.getUrlParameters().put("id", id + "");
        // openId is added only when a user is signed in; otherwise the request carries just the
        // id.
        if (AccountManager.getInstance().getUserInfo()!= null)
       	 task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        task.setListener(listener);
        task.executeMyExecutor();
    }

}
