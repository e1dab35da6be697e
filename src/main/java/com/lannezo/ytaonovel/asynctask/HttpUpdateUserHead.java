/*
 * Sends a head image URL with the add and force flags, plus the user's openId, as URL parameters.
 * It passes the server's "value" string and the task to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户头像
 * 
 * 
 */
public class HttpUpdateUserHead extends HttpRequestBaseTask<String> {

    /**
     * 更新用户头像
     */
    public static void runTask(int add, String imageUrl, int service, OnHttpRequestListener<String> listener) {
        HttpUpdateUserHead task = new HttpUpdateUserHead();
        task.getUrlParameters().put("imageUrl", imageUrl);
        task.getUrlParameters().put("add", "" + add);
        // The service argument goes to the server under the name "force".
        task.getUrlParameters().put("force", "" + service);
        task.setBackgroundRequest(true);
        // With no logged-in user the request is still sent, just without openId.
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/Novel/v3/updateUserHeadV1.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(jsonObject.getString("value"), this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
