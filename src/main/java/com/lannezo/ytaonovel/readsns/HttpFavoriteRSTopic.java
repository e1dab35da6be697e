/*
 * Adds a topic to the signed-in user's favourites. It sends topicId and openId as URL parameters
 * with no post body, and hands the server's value string to the listener.
 */
package com.lannezo.ytaonovel.readsns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏话题
 */
public class HttpFavoriteRSTopic extends HttpRequestBaseTask<String>
{
    
    public static void runTask(int topicId,
            OnHttpRequestListener<String> listener)
    {
        
        HttpFavoriteRSTopic task = new HttpFavoriteRSTopic();
        task.getUrlParameters().put("topicId", topicId + "");
        // Unlike the cancel request, openId is read here without a null check. runTask must
        // therefore be called only while an account is signed in; otherwise getUserInfo() returns
        // null and a NullPointerException is thrown on the calling thread.
        task.getUrlParameters().put("openId",
                AccountManager.getInstance().getUserInfo().getOpenId());
        task.setListener(listener);
        task.executeMyExecutor();
        
    }
    
    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE
                + "/BestNovel/readsns/favoriteRSTopic.php";
    }
    
    @Override
    protected void parseJson(JSONObject response) throws JSONException
    {
        
        if (mListener != null)
        {
            // Uses the one-argument responseSuccess, so the listener does not receive the task.
            mListener.responseSuccess(response.getString("value"));
        }
        
    }
    
    @Override
    public String getStringEntryPostData()
    {
        return null;
    }
    
}
