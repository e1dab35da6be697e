/*
 * Publishes a new topic. runTask stores the text, images, image size, type, vote items, privacy
 * flag, copy flag and mentioned user ids, then starts the task. getStringEntryPostData puts these,
 * with the device id, location and account openId, into one JSON object and posts the text
 * produced by Cryptor.encode. parseJson reports success with a null result. No field is
 * URL-encoded or overwritten, so the fields keep their raw values after the body is built.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddTopic extends HttpRequestBaseTask<String> {

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getStringEntryPostData() {
        List<String> images = this.images;
        String imageStr = "";
        // The images are joined with ';' and the leading separator is removed, so ["x","y","z"]
        // becomes "x;y;z"; no images gives "".
        if (images != null && images.size() > 0) {
            for (String s : images) {
                imageStr += ";" + s;
            }
            imageStr = imageStr.substring(1);
        }
        // The value from BusinessUtil.getLocation is sent under the key "city".
        String lauguage = BusinessUtil.getLocation();
        String deviceId = MethodsUtil.getDeviceID();// 设备id;
        // Reads openId directly from the current user info, so the body is built for a signed-in
        // account.
        final String openId = AccountManager.getInstance().getUserInfo().getOpenId();

        JSONObject jsonObject = new JSONObject();
        // org.json drops a key whose value is null, so a null content, size or isPrivate is left
        // out of the object rather than sent as null.
        try {
            jsonObject.put("type", typeId);
            jsonObject.put("content", content);
            jsonObject.put("images", imageStr);
            jsonObject.put("imageSize", size);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("city", lauguage);
            jsonObject.put("private", isPrivate);
            jsonObject.put("canCopy", canCopy);
            jsonObject.put("type", typeId);
            if (openId != null) {
                jsonObject.put("openId", openId);
            }
            // voteItems is sent only when set, and atUserIds only when non-null and non-empty.
            if (voteItems != null) {
                jsonObject.put("voteItems", voteItems);
            }
            if (atUserIds != null && atUserIds.length() > 0) {
                jsonObject.put("atUserIds", atUserIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Encoding runs outside the try, after any put failure has been printed, so a partly
        // filled object is still encoded and sent.
        return Cryptor.encode(jsonObject.toString());
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/addTopicV1.php";
    }

    @Override
    protected void parseJson(JSONObject result) throws JSONException {
        if (mListener != null) {
            // The response content is not read; the listener gets null together with this task.
            mListener.responseSuccess(null, this);
        }
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private List<String> images;

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    private int typeId;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    private String size;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    private String voteItems;

    public String getVoteItems() {
        return voteItems;
    }

    public void setVoteItems(String voteItems) {
        this.voteItems = voteItems;
    }

    private String isPrivate;

    public String getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(String isPrivate) {
        this.isPrivate = isPrivate;
    }

    private int canCopy;

    public int getCanCopy() {
        return canCopy;
    }

    public void setCanCopy(int canCopy) {
        this.canCopy = canCopy;
    }

    private String atUserIds;

    public String getAtUserIds() {
        return atUserIds;
    }

    public void setAtUserIds(String atUserIds) {
        this.atUserIds = atUserIds;
    }

    /**
     * The parameter order differs from the setter order: canCopy comes first, and atUserIds is
     * last before the listener.
     */
    public static HttpAddTopic runTask(int canCopy, String content,
                                       List<String> images, String size, int typeId, String voteItems, String isPrivate, String atUserIds,
                                       OnHttpRequestListener<String> listener) {
        HttpAddTopic t = new HttpAddTopic();
        t.setContent(content);
        t.setCanCopy(canCopy);
        t.setImages(images);
        t.setIsPrivate(isPrivate);
        t.setBackgroundRequest(true);
        t.setVoteItems(voteItems);
        t.setTypeId(typeId);
        t.setSize(size);
        t.setAtUserIds(atUserIds);
        t.setListener(listener);
        t.executeMyExecutor();
        return t;
    }

}
