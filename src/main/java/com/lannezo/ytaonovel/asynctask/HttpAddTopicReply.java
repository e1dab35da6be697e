/*
 * Posts a reply to a topic. runTask records the reply, its floor, the topic id and the replied-to
 * user, then starts the task. getStringEntryPostData gathers these, the account's name, openId and
 * avatar, the device id and the location into a JSON object and posts the text returned by
 * Cryptor.encode. parseJson passes the "value" string through BusinessUtil.decodeKeyForObject and
 * parses the output into a ModelTopicReply for the listener. Nothing is URL-encoded here;
 * replyContentSimple and replyUserName are changed in place only by null defaulting and
 * truncation.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复
 */
public class HttpAddTopicReply extends HttpRequestBaseTask<ModelTopicReply> {

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getStringEntryPostData() {
        // Guests, and accounts whose nickname is null or empty, are named after the device plus a
        // fixed suffix; guests also send an empty openId and no userHead.
        String userName = MethodsUtil.getDeviceName() + "机型用户";
        String openId = "";
        String userHead = null;
        if (AccountManager.getInstance().getUserInfo() != null) {
            String name = AccountManager.getInstance().getUserInfo().getNickName();
            if (name != null && name.length() > 0) {
                userName = name;
            }
            openId = AccountManager.getInstance().getUserInfo().getOpenId();
            userHead = AccountManager.getInstance().getUserInfo().getHeaderUrl();
        }
        String deviceId = MethodsUtil.getDeviceID();// 设备id;

        // The quoted text defaults to "" and is cut to its first 50 chars, written back into the
        // field; an 80-char comment keeps chars 0 to 49.
        if (replyContentSimple == null) {
            replyContentSimple = "";
        }
        if (replyContentSimple.length() > 50) {
            replyContentSimple = replyContentSimple.substring(0, 50);
        }
        // Defaulting to "" keeps replyUserName present in the JSON, since org.json would drop a
        // null value.
        if (replyUserName == null) {
            replyUserName = "";
        }
        String city = BusinessUtil.getLocation();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", userName);
            jsonObject.put("topicId", topicId);
            jsonObject.put("content", content);
            // The channel sent here is "ytaonovel", while the form-based reply tasks send
            // "booknovel".
            jsonObject.put("channel", "ytaonovel");
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("replyFloor", replyFloor);
            jsonObject.put("openId", openId);

            if (userHead != null) {
                jsonObject.put("userHead", userHead);
            }
            jsonObject.put("replyContentSimple", replyContentSimple);
            jsonObject.put("replyUserName", replyUserName);
            jsonObject.put("replyUserId", replyUserId);
            jsonObject.put("city", city);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed put is only printed, and whatever the object holds at that point is still
        // encoded and sent.
        return Cryptor.encode(jsonObject.toString());
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/addTopicReplyV2.php";
    }

    @Override
    protected void parseJson(JSONObject result) throws JSONException {
        String data = result.getString("value");
        // Gson parses the output of BusinessUtil.decodeKeyForObject, not the raw "value" string.
        data = BusinessUtil.decodeKeyForObject(data);
        Gson gson = new Gson();
        ModelTopicReply value = gson.fromJson(data, ModelTopicReply.class);
        if (mListener != null) {
            mListener.responseSuccess(value, this);
        }
    }

    private int replyFloor;

    /**
     * 被回复人的名字
     */
    private String replyUserName;

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    /**
     * 回复被回复的评论简单内容
     */
    private String replyContentSimple;

    public String getReplyContentSimple() {
        return replyContentSimple;
    }

    public void setReplyContentSimple(String replyContentSimple) {
        this.replyContentSimple = replyContentSimple;
    }

    /**
     * 被回复人的id
     */
    private int replyUserId;

    public int getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
    }

    /**
     * Fills each field and the listener before executeMyExecutor and returns the started task;
     * commentId becomes the topicId key.
     */
    public static HttpAddTopicReply runTask(String content, int replyFloor,
                                            String commentId, int replyUserId, String replyUserName,
                                            String replyContentSimple,
                                            OnHttpRequestListener<ModelTopicReply> listener) {
        HttpAddTopicReply t = new HttpAddTopicReply();
        t.setCommentId(commentId);
        t.setBackgroundRequest(true);
        t.setReplyFloor(replyFloor);
        t.setReplyUserId(replyUserId);
        t.setReplyContentSimple(replyContentSimple);
        t.setReplyUserName(replyUserName);
        t.setContent(content);
        t.setListener(listener);
        t.executeMyExecutor();
        return t;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReplyFloor() {
        return replyFloor;
    }

    public void setReplyFloor(int replyFloor) {
        this.replyFloor = replyFloor;
    }

    /**
     * Set by setCommentId and sent as "topicId" in the JSON body.
     */
    private String topicId;

    public String getCommentId() {
        return topicId;
    }

    public void setCommentId(String commentId) {
        topicId = commentId;
    }

}
