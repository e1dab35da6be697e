/*
 * Exchanges a Weixin OAuth authorization code for an access token and hands the whole response
 * object to the listener as it arrived. getUrl reads the code field, so runTask sets it before
 * starting the task. onPostExecute is overridden to turn the raw result into JSON itself, and any
 * failure there is reported through responseException.
 */
package com.lannezo.ytaonovel.asynctask;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetWeiXinToken extends HttpRequestBaseTask<JSONObject> {
    private String code;

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        // The app credentials and grant type are fixed in the URL; only code changes from one
        // request to the next.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                "appid=YOUR_WEIXIN_APP_ID" + "&secret=YOUR_WEIXIN_APP_SECRET" + "&code=" +
                code + "&grant_type=authorization_code";
        return url;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener != null) {
            // No field is checked here; the listener receives the object as returned and must read
            // what it needs itself.
            mListener.responseSuccess(json, this);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            // The result is cast to String, so a result that is not a String or not valid JSON
            // text ends in the catch below.
            JSONObject json = new JSONObject((String) result);
            parseJson(json);
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.responseException(e, this);
            }
        }
    }

    public static void runTask(String code, OnHttpRequestListener<JSONObject> listener) {
        HttpGetWeiXinToken task = new HttpGetWeiXinToken();
        task.setBackgroundRequest(true);
        task.setCode(code);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
