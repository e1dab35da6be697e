/*
 * Deletes a topic in a background task, sending topicId, a reason and, when signed in, openId as
 * URL parameters. No body is posted. runTask returns the running request, and parseJson passes the
 * server's value string and this task to the listener.
 */
package com.lannezo.ytaonovel.readsns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除话题
 */
public class HttpDeleteRSTopic extends HttpRequestBaseTask<String>
{
    
    public static HttpDeleteRSTopic runTask(int topicId, String reason,
            OnHttpRequestListener<String> listener)
    {
        
        HttpDeleteRSTopic request = new HttpDeleteRSTopic();
        request.getUrlParameters().put("topicId", topicId + "");
        // reason is stored exactly as passed, with no check for null or empty text.
        request.getUrlParameters().put("reason", reason);
        
        if (AccountManager.getInstance().getUserInfo() != null)
        {
            request.getUrlParameters().put(
                    "openId",
                    AccountManager.getInstance().getUserInfo().getOpenId());
        }
        
        request.setListener(listener);
        // Unlike the favourite toggles, this request is flagged as a background request.
        request.setBackgroundRequest(true);
        request.executeMyExecutor();
        return request;
        
    }
    
    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE
                + "/BestNovel/readsns/deleteRSTopic.php";
    }
    
    @Override
    protected void parseJson(JSONObject response) throws JSONException
    {
        if (mListener != null)
        {
            // getString throws JSONException when value is absent, so the listener is not called
            // in that case.
            mListener.responseSuccess(response.getString("value"), this);
        }
    }
    
    @Override
    public String getStringEntryPostData()
    {
        return null;
    }
    
}
