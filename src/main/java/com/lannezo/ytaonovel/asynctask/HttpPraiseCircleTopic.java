/*
 * Calls the circle praiseTopic endpoint for one topic: runTask puts topicId, and openId when an
 * account is bound, into the URL parameters and starts a background task; parseJson ignores the
 * response body and signals success with null.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞圈子话题
 */
public class HttpPraiseCircleTopic extends HttpRequestBaseTask<String> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/circle/praiseTopic.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(null, this);
        }
    }

    public static void runTask(int topicId, OnHttpRequestListener<String> listener) {
        HttpPraiseCircleTopic httpPraiseTopic = new HttpPraiseCircleTopic();
        httpPraiseTopic.setListener(listener);
        httpPraiseTopic.setBackgroundRequest(true);
        httpPraiseTopic.getUrlParameters().put("topicId", topicId + "");
        // openId is read only when BusinessUtil.isBindAccount() is true; otherwise the request
        // goes without it.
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
