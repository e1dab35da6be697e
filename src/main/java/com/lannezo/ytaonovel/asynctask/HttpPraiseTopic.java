/*
 * Calls the v3 praiseTopic endpoint for one topic: runTask fills topicId and, when
 * BusinessUtil.isBindAccount() is true, openId into the URL parameters, then runs the task in the
 * background; parseJson discards the response and passes null to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞话题
 *
 */
public class HttpPraiseTopic extends HttpRequestBaseTask<String> {
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/praiseTopic.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(null, this);
        }
    }

    public static void runTask(int topicId, OnHttpRequestListener<String> listener) {
        HttpPraiseTopic httpPraiseTopic = new HttpPraiseTopic();
        httpPraiseTopic.setListener(listener);
        httpPraiseTopic.setBackgroundRequest(true);
        httpPraiseTopic.getUrlParameters().put("topicId", topicId + "");
        // An unbound user sends only topicId; getUserInfo() is read solely inside this branch.
        if (BusinessUtil.isBindAccount()) {
            httpPraiseTopic.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        httpPraiseTopic.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
