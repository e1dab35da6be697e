/*
 * Posts form-encoded push settings made of openId, keyword and the close flag. runTask stores
 * keyword and close on the task and returns the task. The body is built from those fields and the
 * current account when getStringEntryPostData is called.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 更新用户的推送设置
 * 
 */
public class HttpUpdateUserPushSetting extends HttpRequestBaseTask<String> {

    private String keyword;
    private int close;

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getStringEntryPostData() {
        // Requires a logged-in user, because the openId is read from AccountManager when the body
        // is built, not in runTask. keyword is form-encoded as UTF-8, and close is sent as its int value.
        return "openId=" + AccountManager.getInstance().getUserInfo().getOpenId() + "&keyword=" + encode(keyword) + "&close="
                + close;
    }

    /**
     * String.valueOf turns a null keyword into the text "null" before encoding, so the server
     * receives "null" and not an empty value. For example, "a b&c" becomes "a+b%26c". If the UTF-8
     * charset is reported unsupported, the raw text is returned unencoded.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/updateUserPushSetting.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(jsonObject.getString("value"), this);
        }
    }

    public static HttpUpdateUserPushSetting runTask(String keyword, int close,
            OnHttpRequestListener<String> listener) {
        HttpUpdateUserPushSetting task = new HttpUpdateUserPushSetting();
        // The task is returned after executeMyExecutor has been called, so a caller can keep a
        // reference to the running instance.
        task.setBackgroundRequest(true);
        task.setKeyword(keyword);
        task.setClose(close);
        task.setListener(listener);
        task.executeMyExecutor();
        return task;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getClose() {
        return close;
    }

    public void setClose(int close) {
        this.close = close;
    }
}
