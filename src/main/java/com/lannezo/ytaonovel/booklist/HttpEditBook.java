/*
 * Sends a new description for one book entry in a book list. runTask stores the entry id, the text
 * and the listener, then starts the task. The base task uses isPost, getUrl and
 * getStringEntryPostData to build a POST request, and passes the parsed reply to parseJson.
 * parseJson hands the reply's value string to the listener.
 */
package com.lannezo.ytaonovel.booklist;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpEditBook extends HttpRequestBaseTask<String> {

    private String descp;
    private int booklistBookId;

    /**
     * The task is returned so the caller keeps a handle to it. Both fields must be set before
     * executeMyExecutor, because getStringEntryPostData builds the body from them.
     */
    public static HttpEditBook runTask(int booklistBookId, String descp, OnHttpRequestListener<String> listener) {
        HttpEditBook task = new HttpEditBook();
        task.setDescp(descp);
        task.setBooklistBookId(booklistBookId);
        task.setListener(listener);
        task.executeMyExecutor();

        return task;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getStringEntryPostData() {
        try {
            // Percent-encodes the text as UTF-8 so characters such as & or = can't split the form
            // body. The encoded text is written back into descp, so getDescp returns the encoded
            // form once this has run.
            descp = URLEncoder.encode(descp, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, entry 7 with text "a b" gives openId=...&booklistBookId=7&descp=a+b.
        String postData = "openId=" + AccountManager.getInstance().getUserInfo().getOpenId()
                + "&booklistBookId=" + booklistBookId
                + "&descp=" + descp;

        return postData;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/booklist/editBook.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(jsonObject.getString("value"), this);
        }
    }

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }

    public void setBooklistBookId(int booklistBookId) {
        this.booklistBookId = booklistBookId;
    }
}
