/*
 * Sends a praise request for one book list. runTask puts blId, plus openId when AccountManager has
 * user info, into the request parameters and starts the task. parseJson passes the reply's value
 * string to the listener.
 */
package com.lannezo.ytaonovel.booklist;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPraiseBookList extends HttpRequestBaseTask<String> {
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/booklist/praiseBooklist.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(jsonObject.getString("value"), this);
        }
    }

    /**
     * No task is returned. Without user info only blId is sent.
     */
    public static void runTask(int booklistId, OnHttpRequestListener<String> listener) {
        HttpPraiseBookList getBooklistBookPraiseStateTask = new HttpPraiseBookList();
        getBooklistBookPraiseStateTask.getUrlParameters().put("blId", "" + booklistId);
        if (AccountManager.getInstance().getUserInfo() != null) {
            getBooklistBookPraiseStateTask.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        getBooklistBookPraiseStateTask.setListener(listener);
        getBooklistBookPraiseStateTask.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
