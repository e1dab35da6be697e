/*
 * Sends a POST that freezes a circle, given by id, for the signed-in user. runTask stores the id,
 * marks the task as a background request and starts it. getStringEntryPostData then builds the
 * body from the stored id and the user's openId. The reply's "value" string is passed to the
 * listener together with the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFreezCircle extends HttpRequestBaseTask<String>{

    private int circleId;

    /**
     * Example: openId "u1" and circleId 7 give "openId=u1&circleId=7". Neither value is
     * URL-encoded, and a signed-in user is required.
     */
    @Override
    public String getStringEntryPostData() {
        return "openId=" + AccountManager.getInstance().getUserInfo().getOpenId() + "&circleId=" + circleId;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/circle/freezCircle.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        if(mListener!=null){
            mListener.responseSuccess(object.getString("value"),this);
        }
    }

    public static HttpFreezCircle runTask(int circleId, OnHttpRequestListener<String> listener){
        HttpFreezCircle task = new HttpFreezCircle();
        task.setCircleId(circleId);
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        return task;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }
}
