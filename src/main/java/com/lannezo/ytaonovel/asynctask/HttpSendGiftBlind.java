/*
 * Sends a gift to a player without choosing a gift, as a POST, and stores the ModelGift from the
 * reply on the task. It then passes the numeric "value" to the listener's two-argument
 * responseSuccess.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelGift;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSendGiftBlind extends HttpRequestBaseTask<Double> {
    private int userId;
    private ModelGift gift;

    public static HttpSendGiftBlind runTask(int userId,
                                            OnHttpRequestListener<Double> l) {
        HttpSendGiftBlind request = new HttpSendGiftBlind();
        // The flags, the target and the listener are set before executeMyExecutor, so the worker
        // thread sees them.
        request.setBackgroundRequest(true);
        request.setUserId(userId);
        request.setListener(l);
        request.executeMyExecutor();
        return request;
    }

    @Override
    public String getStringEntryPostData() {
        // Uses the default form Content-Type. The openId is added only when a user is logged in.
        String params = "hisId=" + userId;
        if (AccountManager.getInstance().getUserInfo() != null) {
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
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/sendGiftBlind.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        Gson gson = new Gson();
        // "gift" is read before "value". If it is missing, a JSONException goes to
        // responseException and no value is delivered. When it succeeds, the listener can call
        // getGift on the task it receives.
        gift = gson.fromJson(json.getString("gift"), ModelGift.class);

        if (mListener != null) {
            mListener.responseSuccess(json.getDouble("value"), this);
        }
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public ModelGift getGift() {
        return gift;
    }

    public void setGift(ModelGift gift) {
        this.gift = gift;
    }

}
