/*
 * Removes a topic from the signed-in user's favourites. runTask puts topicId and, when signed in,
 * openId into the URL parameters and starts the task without the background flag. No body is
 * posted. The listener receives the server's value string through the one-argument
 * responseSuccess.
 */
package com.lannezo.ytaonovel.readsns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消收藏话题
 */
public class HttpCancelFavoriteRSTopic extends HttpRequestBaseTask<String>
{
    
    public static void runTask(int topicId,
            OnHttpRequestListener<String> listener)
    {
        
        HttpCancelFavoriteRSTopic task = new HttpCancelFavoriteRSTopic();
        // topicId is appended to an empty string because URL parameters are stored as strings.
        task.getUrlParameters().put("topicId", topicId + "");
        if (AccountManager.getInstance().getUserInfo() != null)
        {
            task.getUrlParameters().put(
                    "openId",
                    AccountManager.getInstance().getUserInfo().getOpenId());
        }
        
        task.setListener(listener);
        task.executeMyExecutor();
        
    }
    
    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE
                + "/BestNovel/readsns/cancelFavoriteRSTopic.php";
    }
    
    @Override
    protected void parseJson(JSONObject response) throws JSONException
    {
        
        if (mListener != null)
        {
            // getString throws JSONException when value is absent, and in that case the listener
            // is not called.
            mListener.responseSuccess(response.getString("value"));
        }
        
    }
    
    @Override
    public String getStringEntryPostData()
    {
        // Returns null because every parameter travels in the URL.
        return null;
    }
    
}
