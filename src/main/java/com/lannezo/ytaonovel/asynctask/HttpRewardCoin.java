/*
 * Sends an encrypted reward-coin request as a POST and hands the numeric "value" of the reply to
 * the listener's one-argument responseSuccess.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRewardCoin extends HttpRequestBaseTask<Double> {
    private String body;

    @Override
    public String getStringEntryPostData() {
        // The body is encrypted whole by Cryptor.encode and sent as the entity.
        String encode = Cryptor.encode(body);
        return encode;
    }

    @Override
    public String getContentType() {
        // Returning null means no Content-Type header is sent.
        return null;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/rewardCoin.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(json.getDouble("value"));
        }
    }

    /**
     * The task is not returned, so callers cannot abort it. It is not marked as a background
     * request, so failures show toasts.
     */
    public static void runTask(String body, OnHttpRequestListener<Double> l) {
        HttpRewardCoin task = new HttpRewardCoin();
        task.setListener(l);
        task.setBody(body);
        task.executeMyExecutor();
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

}
