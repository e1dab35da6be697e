/*
 * Reports one read of a book. runTask sets the book id and starts the task. getStringEntryPostData
 * builds a JSON object of bookId, deviceId and, when signed in, openId, then posts the text
 * returned by Cryptor.encode. parseJson ignores the response content and reports success with a
 * null result.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加阅读次数
 */
public class HttpAddReadCount extends HttpRequestBaseTask<String> {
    @Override
    protected boolean isPost() {
        return true;
    }

    private int bookId;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    @Override
    public String getStringEntryPostData() {
        final String deviceID = MethodsUtil.getDeviceID();
        String dataStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bookId", bookId);
            jsonObject.put("deviceId", deviceID);
            if (AccountManager.getInstance().getUserInfo() != null) {
                jsonObject.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
            }
            // If Cryptor.encode throws, dataStr keeps the plain JSON text; if building the object
            // throws first, the body is the empty string.
            dataStr = jsonObject.toString();
            dataStr = Cryptor.encode(dataStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataStr;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/YtaoNovel/addReadCountV1.php";
    }

    @Override
    protected void parseJson(JSONObject resultJson) throws JSONException {
        if (mListener != null) {
            // Uses the one-argument responseSuccess, so unlike the other tasks here the listener
            // receives no task reference.
            mListener.responseSuccess(null);
        }
    }

    /**
     * Overrides the base content type with null for this request.
     */
    @Override
    public String getContentType() {
        return null;
    }

    public static void runTask(int bookId, OnHttpRequestListener<String> listener) {
        HttpAddReadCount t = new HttpAddReadCount();
        t.setBackgroundRequest(true);
        t.setBookId(bookId);
        t.setListener(listener);
        t.executeMyExecutor();
    }

}
