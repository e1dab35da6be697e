/*
 * Reports a click on a topic to the server as a background POST. The form body carries the topic
 * id and, when an account is signed in, its openId. runTask stores topicId on the task before
 * calling executeMyExecutor, so the body built later in getStringEntryPostData sees that value.
 */
package com.lannezo.ytaonovel.readsns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddClickBookCount extends HttpRequestBaseTask<String>
{
    
    private int topicId;
    
    /**
     * Builds the task, marks it as a background request and starts it at once; nothing is
     * returned, so the caller keeps no handle on the request.
     */
    public static void runTask(int topicId,
            OnHttpRequestListener<String> listener)
    {
        
        HttpAddClickBookCount task = new HttpAddClickBookCount();
        task.setTopicId(topicId);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        
    }
    
    @Override
    public String getStringEntryPostData()
    {
        
        // A logged-out user still sends the openId key, just with an empty value; for example,
        // topicId 42 gives "openId=&topicId=42".
        String openId = "";
        if (AccountManager.getInstance().getUserInfo() != null)
        {
            openId = AccountManager.getInstance().getUserInfo().getOpenId();
        }
        
        String data = "openId=" + openId + "&topicId=" + topicId;
        
        return data;
    }
    
    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE
                + "/BestNovel/readsns/addClickBookCount.php";
    }
    
    @Override
    protected void parseJson(JSONObject response) throws JSONException
    {
        
    }
    
    public int getTopicId()
    {
        return topicId;
    }
    
    public void setTopicId(int topicId)
    {
        this.topicId = topicId;
    }
    
    @Override
    protected boolean isPost()
    {
        // Returns true, so the form body above is what carries topicId and openId.
        return true;
    }
    
}
