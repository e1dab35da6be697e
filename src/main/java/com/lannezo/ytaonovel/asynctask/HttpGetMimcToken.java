/*
 * Requests a token string from getMimcToken.php with a POST and hands the reply's "value" field
 * straight to the listener. runTask marks the task as a background request, sets the listener,
 * starts it and returns the task so the caller can keep a handle on it.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMimcToken extends HttpRequestBaseTask<String> {

    @Override
    public String getStringEntryPostData() {
        // Form-style body: "app=booknovel", extended to "app=booknovel&openId=X" when user info is
        // present, with X appended as it stands.
        String result = "app=booknovel";
        if (AccountManager.getInstance().getUserInfo() != null){
            result += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
        }
        return result;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getMimcToken.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (mListener != null){
            // getString throws JSONException when "value" is absent, so the listener is called
            // only when the field exists.
            mListener.responseSuccess(jsonObject.getString("value"), this);
        }
    }

    public static HttpGetMimcToken runTask(OnHttpRequestListener<String> listener){
        HttpGetMimcToken task = new HttpGetMimcToken();
        task.setBackgroundRequest(true);
        task.setListener(listener);
        task.executeMyExecutor();
        return task;
    }
}
