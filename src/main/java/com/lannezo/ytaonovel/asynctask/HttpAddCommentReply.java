/*
 * Posts a reply to a book comment and returns the created reply as a ModelCommentReply. runTask
 * fills in the book, the comment, the answered user and floor, a snippet of the answered text and
 * the reply content, then starts a background POST. getStringEntryPostData gathers these, together
 * with the signed-in user's name, openId and avatar, into one JSON object and sends its text
 * through Cryptor.encode, so unlike the topic reply request it URL-encodes no field separately.
 * parseJson passes the "value" string through BusinessUtil.decodeKeyForObject before Gson maps it.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelCommentReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加小说评论回复
 *
 */
public class HttpAddCommentReply extends HttpRequestBaseTask<ModelCommentReply> {

    /**
     * bookId and replyUserId are strings here and are put into the JSON as strings.
     */
    private String bookId;
    private String content;
    private int replyFloor;
    private String commentId;
    private String replyUserName;
    private String replyUserId;
    private String replyContentSimple;

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public String getStringEntryPostData() {
        // The name falls back to the device model plus a fixed suffix when no user is signed in or
        // the nickname is empty.
        String device = MethodsUtil.getDeviceName() + "机型用户";
        String avatarUrl = null;
        String openId = "";
        if (AccountManager.getInstance().getUserInfo() != null) {
            String nickName = AccountManager.getInstance().getUserInfo().getNickName();
            if (nickName != null && nickName.length() > 0) {
                device = nickName;
            }
            // openId stays empty for a signed-out user, and avatarUrl stays null.
            openId = AccountManager.getInstance().getUserInfo().getOpenId();
            avatarUrl = AccountManager.getInstance().getUserInfo().getHeaderUrl();
        }
        String deviceId = MethodsUtil.getDeviceID();
        // The snippet is made non-null and cut to its first 50 characters; for example, a
        // 120-character text keeps characters 0 to 49.
        if (replyContentSimple == null) {
            replyContentSimple = "";
        }
        if (replyContentSimple.length() > 50) {
            replyContentSimple = replyContentSimple.substring(0, 50);
        }
        // JSONObject.put with a null value drops the key, so the empty string keeps replyUserName
        // in the body.
        if (replyUserName == null) {
            replyUserName = "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device", device);
            jsonObject.put("bookId", bookId);
            jsonObject.put("commentId", commentId);
            jsonObject.put("content", content);
            // channel is the same fixed value for every reply.
            jsonObject.put("channel", "ytaonovel");
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("replyFloor", replyFloor);
            jsonObject.put("openId", openId);
            // A null avatarUrl removes the userHead mapping, so a signed-out user sends no
            // userHead key.
            jsonObject.put("userHead", avatarUrl);
            jsonObject.put("replyContentSimple", replyContentSimple);
            jsonObject.put("replyUserName", replyUserName);
            jsonObject.put("replyUserId", replyUserId);
            // The location is put as it is returned; a null result would drop the city key.
            jsonObject.put("city", BusinessUtil.getLocation());
        } catch (Exception e) {
            // A failed put is only logged, and the keys added before it are still sent.
            e.printStackTrace();
        }

        String entry = jsonObject.toString();
        return Cryptor.encode(entry);

    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/addCommentReplyV1.php";
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        String jsonContent = response.getString("value");
        // The value is decoded before Gson parses it, so the decoded result has to be JSON text
        // shaped like ModelCommentReply.
        jsonContent = BusinessUtil.decodeKeyForObject(jsonContent);
        ModelCommentReply model = new Gson().fromJson(jsonContent, ModelCommentReply.class);
        if (mListener != null) {
            mListener.responseSuccess(model, this);
        }
    }

    /**
     * Returns the started task, so callers can hold a reference to it.
     */
    public static HttpAddCommentReply runTask(String bookId, String content,
                                              int replyFloor, String commentId, String replyUserId, String replyUserName, String replyContentSimple, final HttpRequestBaseTask.OnHttpRequestListener<ModelCommentReply> listener) {
        HttpAddCommentReply task = new HttpAddCommentReply();
        task.setBookId(bookId);
        task.setCommentId(commentId);
        task.setReplyUserId(replyUserId);
        task.setBackgroundRequest(true);
        task.setReplyFloor(replyFloor);
        task.setReplyContentSimple(replyContentSimple);
        task.setReplyUserName(replyUserName);
        task.setContent(content);
        task.setListener(listener);
        task.executeMyExecutor();
        return task;
    }

    /**
     * @return the bookId
     */
    public String getBookId() {
        return bookId;
    }

    /**
     * @param bookId the bookId to set
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the replyFloor
     */
    public int getReplyFloor() {
        return replyFloor;
    }

    /**
     * @param replyFloor the replyFloor to set
     */
    public void setReplyFloor(int replyFloor) {
        this.replyFloor = replyFloor;
    }

    /**
     * @return the commentId
     */
    public String getCommentId() {
        return commentId;
    }

    /**
     * @param commentId the commentId to set
     */
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * @return the replyUserName
     */
    public String getReplyUserName() {
        return replyUserName;
    }

    /**
     * @param replyUserName the replyUserName to set
     */
    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    /**
     * @return the replyContentSimple
     */
    public String getReplyContentSimple() {
        return replyContentSimple;
    }

    /**
     * @param replyContentSimple the replyContentSimple to set
     */
    public void setReplyContentSimple(String replyContentSimple) {
        this.replyContentSimple = replyContentSimple;
    }

    /**
     * @return the replyUserId
     */
    public String getReplyUserId() {
        return replyUserId;
    }

    /**
     * @param replyUserId the replyUserId to set
     */
    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

}
