/*
 * Asks the server for a display state and two related flags, for the signed-in user when there is
 * one. parseJson stores followMsg and hideCircle on the task, then passes the "value" integer and
 * the task to the listener, which reads the flags through the getters.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetDisplayCityState extends HttpRequestBaseTask<Integer>{
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getDisplayCityState.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        // getInt throws on a missing or non-numeric key. Because the fields are assigned first, a
        // missing "value" leaves followMsg and hideCircle set while the listener is never called.
        followMsg = json.getInt("followMsg");
        hideCircle = json.getInt("hideCircle");
        int value = json.getInt("value");
        if (mListener != null) {
            mListener.responseSuccess(value, this);
        }
    }

    private int hideCircle;
    private int followMsg;

    public static void runTask(OnHttpRequestListener<Integer> listener) {
        HttpGetDisplayCityState task = new HttpGetDisplayCityState();
        // Without user info the request goes out with no openId.
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }

    public int getFollowMsg() {
        return followMsg;
    }

    public void setFollowMsg(int followMsg) {
        this.followMsg = followMsg;
    }

    public int getHideCircle() {
        return hideCircle;
    }

    public void setHideCircle(int hideCircle) {
        this.hideCircle = hideCircle;
    }
}
