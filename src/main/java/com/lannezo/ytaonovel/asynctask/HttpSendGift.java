/*
 * Sends a gift as a form-encoded POST and passes the reply's numeric "value" to the listener's
 * two-argument responseSuccess.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSendGift extends HttpRequestBaseTask<Double> {

    private int giftId;
    private int userId;
    private int count;

    @Override
    public String getStringEntryPostData() {
        // The body is built by hand and not URL-encoded. For example, giftId 3, player 42 and
        // count 2 give "giftId=3&hisId=42&count=2", with "&openId=..." added when a user is logged
        // in.
        String ret = "giftId=" + giftId + "&hisId=" + userId + "&count=" + count;
        if (AccountManager.getInstance().getUserInfo() != null) {
            ret += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
        }
        return ret;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/sendGift.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(json.getDouble("value"), this);
        }
    }

    /**
     * playerId is stored as userId and sent as hisId. The background flag is set before execution,
     * so failures are reported without toasts.
     */
    public static HttpSendGift runTask(int giftId, int count, int playerId,
                                       OnHttpRequestListener<Double> l) {
        HttpSendGift request = new HttpSendGift();
        request.setBackgroundRequest(true);
        request.setCount(count);
        request.setGiftId(giftId);
        request.setUserId(playerId);
        request.setListener(l);
        request.executeMyExecutor();
        return request;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
