/*
 * Requests the user's invite code with a POST and also keeps the accompanying rule text.
 * getStringEntryPostData builds a form body from the URL-encoded device ID and, when signed in,
 * openId. parseJson saves "rule" on the task and passes "value" to the listener with the task, so
 * the callback can read getRule from it.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyInviteCode extends HttpRequestBaseTask<String> {

    private String rule;

    @Override
    public String getStringEntryPostData() {
        String deviceId = MethodsUtil.getDeviceID();
        try{
            // Encoding keeps characters such as spaces or '&' in the device ID from breaking the
            // form body; if encoding throws, the raw ID is sent.
            deviceId = URLEncoder.encode(deviceId, "utf-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        // Body looks like "deviceId=D" or, with user info present, "deviceId=D&openId=X".
        String params = "deviceId=" + deviceId;
        if (AccountManager.getInstance().getUserInfo() != null){
            params += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
        }
        return params;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getMyInviteCode.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (mListener != null){
            // rule is read only when a listener is set; both fields must be present, or getString
            // throws JSONException before the listener runs.
            rule = jsonObject.getString("rule");
            mListener.responseSuccess(jsonObject.getString("value"), this);
        }
    }

    public static HttpGetMyInviteCode runTask(OnHttpRequestListener<String> listener){
        HttpGetMyInviteCode task = new HttpGetMyInviteCode();
        task.setListener(listener);
        task.executeMyExecutor();
        return task;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
