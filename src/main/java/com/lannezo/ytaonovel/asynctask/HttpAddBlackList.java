/*
 * Asks the server to block a user, naming the topic reply, book comment or comment reply the block
 * came from. Both runTask overloads put the same query parameters and start the task on the shared
 * executor. The first also sets whether it is a background request, while the second leaves the
 * base default. The server's "value" string goes to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddBlackList extends HttpRequestBaseTask<String>
{

    @Override
    public String getStringEntryPostData()
    {
        return null;
    }

    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/addBlackListV1.php";
    }

    @Override
    protected void parseJson(JSONObject jo) throws JSONException
    {
        if (mListener != null)
            mListener.responseSuccess(jo.getString("value"), this);
    }

    public static HttpAddBlackList runTask(boolean isBackground, int blackUserId, int topicReplyId, int bookCommentId, int bookCommentReplyId, OnHttpRequestListener<String> mListener)
    {
        HttpAddBlackList task = new HttpAddBlackList();
        // openId is sent only when a user is logged in; otherwise the request goes without it.
        if (AccountManager.getInstance().getUserInfo() != null)
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());

        task.getUrlParameters().put("blackUserId", blackUserId + "");
        // Each id is sent as decimal text even when zero, e.g. topicReplyId 0 becomes "0", so the
        // server always receives every field.
        task.getUrlParameters().put("topicReplyId", topicReplyId + "");
        task.getUrlParameters().put("bookCommentId", bookCommentId + "");
        task.getUrlParameters().put("bookCommentReplyId", bookCommentReplyId + "");
        // Fixed channel value, the same one the comment request sends.
        task.getUrlParameters().put("channel", "ytaonovel");
        task.setListener(mListener);
        // This line is the only difference from the other overload.
        task.setBackgroundRequest(isBackground);
        task.executeMyExecutor();
        return task;
    }
    public static HttpAddBlackList runTask(int blackUserId, int topicReplyId, int bookCommentId, int bookCommentReplyId, OnHttpRequestListener<String> mListener)
    {
        HttpAddBlackList task = new HttpAddBlackList();
        // Same parameter set as the overload above, without the background flag.
        if (AccountManager.getInstance().getUserInfo() != null)
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());

        task.getUrlParameters().put("blackUserId", blackUserId + "");
        task.getUrlParameters().put("topicReplyId", topicReplyId + "");
        task.getUrlParameters().put("bookCommentId", bookCommentId + "");
        task.getUrlParameters().put("bookCommentReplyId", bookCommentReplyId + "");
        task.getUrlParameters().put("channel", "ytaonovel");
        task.setListener(mListener);
        task.executeMyExecutor();
        return task;
    }
}
