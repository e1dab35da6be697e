/*
 * Withdraws praise from a single topic reply through cancelPraiseWSTopicReply.php.
 * AdapterWSTopicReplyList calls it when an already-praised reply is tapped, and rolls back its
 * local change in the failure and exception callbacks. runTask sends replyId, and openId for a
 * bound account, as URL parameters. parseJson reports success with a null result.
 */
package com.lannezo.ytaonovel.writesns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCancelPraiseWSTopicReply extends HttpRequestBaseTask<String> {
    public static void runTask(int replyId, OnHttpRequestListener<String> listener) {
        HttpCancelPraiseWSTopicReply task = new HttpCancelPraiseWSTopicReply();
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.getUrlParameters().put("replyId", replyId + "");
        // Without a bound account the request carries replyId alone.
        if(BusinessUtil.isBindAccount()){
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.executeMyExecutor();
    }
    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/writesns/cancelPraiseWSTopicReply.php";
    }

    @Override
    protected void parseJson(JSONObject jo) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(null, this);
        }
    }
}
