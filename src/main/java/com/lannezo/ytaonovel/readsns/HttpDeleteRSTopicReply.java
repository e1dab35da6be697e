/*
 * Deletes one reply to a topic through a background POST. runTask stores replyId on the task
 * before executeMyExecutor, and getStringEntryPostData builds a form body from it, adding openId
 * when an account is signed in. The server's value string and this task go to the listener.
 */
package com.lannezo.ytaonovel.readsns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除话题回复
 */
public class HttpDeleteRSTopicReply extends HttpRequestBaseTask<String>
{
    private int replyId;
    
    public static HttpDeleteRSTopicReply runTask(int replyId,
            OnHttpRequestListener<String> listener)
    {
        
        HttpDeleteRSTopicReply request = new HttpDeleteRSTopicReply();
        request.setReplyId(replyId);
        request.setListener(listener);
        request.setBackgroundRequest(true);
        request.executeMyExecutor();
        return request;
        
    }
    
    @Override
    public String getStringEntryPostData()
    {
        // With replyId 7, a signed-in user gives "replyId=7&openId=" followed by the account id; a
        // logged-out user sends just "replyId=7".
        String content = "replyId=" + replyId;
        if (AccountManager.getInstance().getUserInfo() != null)
        {
            content += "&openId="
                    + AccountManager.getInstance().getUserInfo().getOpenId();
        }
        
        return content;
    }
    
    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE
                + "/BestNovel/readsns/deleteRSTopicReply.php";
    }
    
    @Override
    protected void parseJson(JSONObject response) throws JSONException
    {
        if (mListener != null)
        {
            mListener.responseSuccess(response.getString("value"), this);
        }
    }
    
    public int getReplyId()
    {
        return replyId;
    }
    
    public void setReplyId(int replyId)
    {
        this.replyId = replyId;
    }
    
    @Override
    protected boolean isPost()
    {
        // Returns true, so the form body above is posted instead of relying on URL parameters.
        return true;
    }
    
}
