/*
 * Posts an invitation for another user to join a circle. runTask stores the circle id, the
 * invitee's user id and the circle name on a new task, marks it as a background request and starts
 * it; getStringEntryPostData builds a form-style body from those fields plus the current user's
 * openId and nickname, and parseJson passes the response's value string to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpInviteJoinCircle extends HttpRequestBaseTask<String> {
    private int circleId;
    private int hisUserId;
    private String circleName;

    public HttpInviteJoinCircle() {
    }

    public static HttpInviteJoinCircle runTask(int circleId, int hisUserId,
                                               String circleName,
                                               OnHttpRequestListener<String> listener) {
        HttpInviteJoinCircle task = new HttpInviteJoinCircle();
        task.setCircleId(circleId);
        task.setHisUserId(hisUserId);
        task.setCircleName(circleName);
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        return task;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/circle/inviteJoinCircle.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(json.getString("value"), this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        try {
            // Replaces the field with its UTF-8 URL-encoded form (a space becomes "+"), so after
            // the body is built getCircleName returns the encoded text and another call encodes it
            // again.
            circleName = URLEncoder.encode(circleName, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // circleId and hisUserId are plain ints and go into the body without encoding.
        String postData = "circleId=" + circleId + "&hisUserId=" + hisUserId + "&circleName=" + circleName;
        if (AccountManager.getInstance().getUserInfo() != null) {
            String openId = AccountManager.getInstance().getUserInfo()
                    .getOpenId();
            postData = postData + "&openId=" + openId;
            String nickName = AccountManager.getInstance().getUserInfo()
                    .getNickName();
            try {
                // A null nickname makes URLEncoder.encode throw; the exception is printed,
                // nickName stays null, and the check below leaves the parameter out.
                nickName = URLEncoder.encode(nickName, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (nickName != null) {
                postData = postData + "&nickName=" + nickName;
            }
        }
        return postData;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public int getHisUserId() {
        return hisUserId;
    }

    public void setHisUserId(int hisUserId) {
        this.hisUserId = hisUserId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

}
