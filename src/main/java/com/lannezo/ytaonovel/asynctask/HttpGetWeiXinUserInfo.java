/*
 * Fetches a Weixin user's profile from an access token and openid, then passes the whole response
 * object to the listener. getUrl reads both fields, so runTask sets them before starting the task.
 * onPostExecute parses the raw result string itself and reports any failure through
 * responseException.
 */
package com.lannezo.ytaonovel.asynctask;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetWeiXinUserInfo extends HttpRequestBaseTask<JSONObject> {
    private String token;
    private String openid;

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        // Both values are joined into the query as given; a field that was never set appears as
        // the text null.
        String url = "https://api.weixin.qq.com/sns/userinfo?" + "access_token="
                + token + "&openid=" + openid;
        return url;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(json, this);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            // A result that is not a String, or is not valid JSON text, goes to the catch instead
            // of parseJson.
            JSONObject json = new JSONObject((String) result);
            parseJson(json);
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                // The error reaches the listener only when one is set; otherwise it is only
                // printed.
                mListener.responseException(e, this);
            }
        }
    }

    public static void runTask(String access_token, String openid, OnHttpRequestListener<JSONObject> listener) {
        HttpGetWeiXinUserInfo task = new HttpGetWeiXinUserInfo();
        task.setBackgroundRequest(true);
        task.setToken(access_token);
        task.setOpenid(openid);
        task.setListener(listener);
        task.executeMyExecutor();

    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
