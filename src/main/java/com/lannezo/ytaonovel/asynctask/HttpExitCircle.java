/*
 * Sends a POST that asks the server to remove the current user from a circle, given by its id and
 * name. runTask fills both fields before it starts the task. getStringEntryPostData later reads
 * those fields, together with the signed-in user's openId and nick name, to build a form-encoded
 * body. The reply's "value" string goes to the listener along with the task itself, so the caller
 * can tell which circle the reply belongs to.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpExitCircle extends HttpRequestBaseTask<String>{

    private int circleId;
    private String circleName; //圈子名称

    /**
     * Builds the body from the fields. For example, circleId 12 and name "a b" give
     * "circleId=12&circleName=a+b". The user's openId and nick name are appended only when someone
     * is signed in.
     */
    @Override
    public String getStringEntryPostData() {
        String encodedCircleName = circleName;
        // If encoding throws, the unencoded name assigned just above is sent instead.
        try {
            encodedCircleName = java.net.URLEncoder.encode(circleName,"utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        String requestData = "circleId=" + circleId + "&circleName=" + encodedCircleName;

        if(AccountManager.getInstance().getUserInfo() != null){
            requestData = requestData + "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
            String nickName = AccountManager.getInstance().getUserInfo().getNickName();
            // A null nick name makes encode throw. The catch keeps it null, and the check below
            // then leaves the parameter out.
            try {
                nickName = java.net.URLEncoder.encode(nickName,"utf-8");
            }catch (Exception e){
                e.printStackTrace();
            }

            if (nickName != null) {
                requestData = requestData + "&nickName=" + nickName;
            }
        }

        return requestData;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/circle/exitCircle.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        if(mListener!=null){
            mListener.responseSuccess(object.getString("value"),this);
        }
    }

    /**
     * The fields must be set before executeMyExecutor, because the body is built from them. The
     * task is returned so the caller can keep a handle on it.
     */
    public static HttpExitCircle runTask(int circleId, String circleName, OnHttpRequestListener<String> listener){
        HttpExitCircle task = new HttpExitCircle();
        task.setCircleId(circleId);
        task.setCircleName(circleName);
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

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
}
