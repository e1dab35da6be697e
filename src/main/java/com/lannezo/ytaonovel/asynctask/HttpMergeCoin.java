/*
 * Calls the mergeCoin endpoint and reports the number it returns. runTask sets the app name,
 * device id and, when logged in, the openId as URL parameters before starting the task, and
 * parseJson reads value as a double for the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合并邮币
 *
 */
public class HttpMergeCoin extends HttpRequestBaseTask<Double> {
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/Novel/v3/mergeCoin.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        // Uses the one-argument responseSuccess, so no task reference reaches the listener; a
        // non-numeric value throws JSONException.
        if (mListener != null) mListener.responseSuccess(json.getDouble("value"));
    }

    public static void runTask(OnHttpRequestListener<Double> listener) {
        HttpMergeCoin httpMergeCoin = new HttpMergeCoin();
        httpMergeCoin.getUrlParameters().put("app", "ytaonovel");
        httpMergeCoin.getUrlParameters().put("deviceId", MethodsUtil.getDeviceID());
        if (AccountManager.getInstance().getUserInfo() != null) {
            httpMergeCoin.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        httpMergeCoin.setListener(listener);
        httpMergeCoin.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
