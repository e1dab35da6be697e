/*
 * Submits a user report with optional images. runTask stores the content, the image list and the
 * size, then starts the task. getStringEntryPostData encodes each part into a form body of
 * content, images, imageSize, deviceId and, for a signed-in user, openId. parseJson hands the
 * server's "value" string to the listener unchanged. Building the body overwrites content and size
 * with their URL-encoded forms.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddReport extends HttpRequestBaseTask<String> {

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getStringEntryPostData() {
        try {
            content = URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        List<String> images = this.images;
        String imageStr = "";
        // Images are joined with ';' and the leading separator is dropped: ["a.jpg","b.jpg"] gives
        // ";a.jpg;b.jpg", then "a.jpg;b.jpg", then "a.jpg%3Bb.jpg" after encoding. A null or empty
        // list sends an empty images value.
        if (images != null && images.size() > 0) {
            for (String s : images) {
                imageStr += ";" + s;
            }
            imageStr = imageStr.substring(1);
            try {
                imageStr = URLEncoder.encode(imageStr, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        try {
            size = URLEncoder.encode(size, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String deviceId = MethodsUtil.getDeviceID();// 设备id;
        try {
            deviceId = URLEncoder.encode(deviceId, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String dataStr = "content=" + content + "&images="
                + imageStr + "&imageSize=" + size
                + "&deviceId=" + deviceId;

        // openId is added only for a signed-in account, and it is appended without URL encoding.
        if (AccountManager.getInstance().getUserInfo() != null) {
            dataStr += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
        }

        return dataStr;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/addReport.php";
    }

    @Override
    protected void parseJson(JSONObject result) throws JSONException {
        // The "value" string is passed on as is; a missing key throws JSONException before the
        // listener runs.
        String data = result.getString("value");
        if (mListener != null) {
            mListener.responseSuccess(data, this);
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

    private String size;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Stores all inputs before executeMyExecutor and returns the task so the caller keeps a
     * reference to it.
     */
    public static HttpAddReport runTask(String content, List<String> images, String size,
                                        OnHttpRequestListener<String> listener) {
        HttpAddReport t = new HttpAddReport();
        t.setContent(content);
        t.setImages(images);
        t.setBackgroundRequest(true);
        t.setSize(size);
        t.setListener(listener);
        t.executeMyExecutor();
        return t;
    }
}
