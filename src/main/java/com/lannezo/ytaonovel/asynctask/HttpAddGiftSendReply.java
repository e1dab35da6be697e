/*
 * Posts a reply in a gift-send thread. runTask fills the fields and starts the task.
 * getStringEntryPostData then builds a URL-encoded form body from those fields plus the signed-in
 * account, the device id and the location. parseJson turns the server's "value" string into a
 * ModelTopicReply for the listener. Building the body overwrites content, replyContentSimple and
 * replyUserName with their encoded forms, so once the body is built those fields hold the encoded
 * text. The task answers true to isPost and uses a fixed path under ConstantsUtil.URL_BASE.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物 - 回复
 */
public class HttpAddGiftSendReply extends
        HttpRequestBaseTask<ModelTopicReply> {

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getStringEntryPostData() {
        // With no account the name sent is the device name plus a fixed suffix, and an account
        // whose nickname is null or empty keeps this same fallback.
        String userName = MethodsUtil.getDeviceName() + "机型用户";
        // For a guest, openId stays empty and userHead stays null, so the body carries "openId="
        // with no value and leaves out userHead entirely.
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

        // Each value is encoded on its own as UTF-8, so a '&', '=' or space inside it cannot split
        // the key=value pairs; for example "a b&c" becomes "a+b%26c".
        try {
            deviceId = URLEncoder.encode(deviceId, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            userName = URLEncoder.encode(userName, "utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            content = URLEncoder.encode(content, "utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        // topicId is whatever was given to setCommentId, replyFloor is written as its decimal int
        // value, and the channel is the fixed literal "booknovel".
        String dataStr = "userName=" + userName + "&topicId=" + topicId + "&content="
                + content +  "&channel=booknovel&deviceId=" + deviceId + "&replyFloor="+ replyFloor + "&openId=" + openId;

        if (userHead != null) {
            try {
                userHead = URLEncoder.encode(userHead, "utf-8");
            }catch (Exception e){
                e.printStackTrace();
            }
            dataStr += "&userHead=" + userHead;
        }
        // A null quoted text is replaced with "" before its length is checked, so the truncation
        // below never sees null.
        if (replyContentSimple == null) {
            replyContentSimple = "";
        }
        // The quoted text is cut to its first 50 chars before encoding, so a 120-char quote sends
        // only chars 0 to 49; the limit counts UTF-16 units, not encoded bytes.
        if (replyContentSimple.length() > 50) {
            replyContentSimple = replyContentSimple.substring(0, 50);
        }
        try {
            replyContentSimple = URLEncoder.encode(replyContentSimple, "utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        if (replyUserName == null) {
            replyUserName = "";
        }
        try {
            replyUserName = URLEncoder.encode(replyUserName, "utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        String city = BusinessUtil.getLocation();
        try {
            city = URLEncoder.encode(city, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reply-target fields are appended last, after the optional userHead, giving the order
        // userName, topicId, content, channel, deviceId, replyFloor, openId, [userHead],
        // replyContentSimple, replyUserName, replyUserId, city.
        dataStr += "&replyContentSimple=" + replyContentSimple
                + "&replyUserName=" + replyUserName + "&replyUserId="
                + replyUserId + "&city=" + city;
        return dataStr;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/addGiftSendReply.php";
    }

    @Override
    protected void parseJson(JSONObject result) throws JSONException {
        // getString throws JSONException when "value" is absent, which leaves parseJson before the
        // listener is reached.
        String value = result.getString("value");
        Gson gson = new Gson();
        ModelTopicReply data = gson.fromJson(value, ModelTopicReply.class);
        if (mListener != null) {
            mListener.responseSuccess(data, this);
        }
    }

    private int replyFloor;

    private String replyUserName;

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    private String replyContentSimple;

    public String getReplyContentSimple() {
        return replyContentSimple;
    }

    public void setReplyContentSimple(String replyContentSimple) {
        this.replyContentSimple = replyContentSimple;
    }

    private int replyUserId;

    public int getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
    }

    /**
     * Every setter runs before executeMyExecutor, so the task carries its full state when it is
     * handed off; commentId is stored as the topicId form field, and the started task is returned
     * to the caller.
     */
    public static HttpAddGiftSendReply runTask(String content, int replyFloor,
                                               String commentId, int replyUserId, String replyUserName,
                                               String replyContentSimple,
                                               OnHttpRequestListener<ModelTopicReply> listener) {
        HttpAddGiftSendReply t = new HttpAddGiftSendReply();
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
     * Written by setCommentId and read by getCommentId; its value is sent under the key topicId.
     */
    private String topicId;

    public String getCommentId() {
        return topicId;
    }

    public void setCommentId(String commentId) {
        topicId = commentId;
    }

}
