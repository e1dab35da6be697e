/*
 * Fetches a page of topics from the attend-list endpoint, sending page, size and, when an account
 * is signed in, openId as URL parameters, with no post body. parseJson maps the value field
 * straight to a list of ModelRSTopic, with no decoding step, and passes it with this task to the
 * listener. retryRequest is overridden to return true.
 */
package com.lannezo.ytaonovel.readsns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注话题列表
 */
public class HttpGetAttendRSTopicList extends
        HttpRequestBaseTask<List<ModelRSTopic>>
{
    public static void runTask(int page, int size,
            OnHttpRequestListener<List<ModelRSTopic>> listener)
    {
        
        HttpGetAttendRSTopicList task = new HttpGetAttendRSTopicList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        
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
                + "/BestNovel/readsns/getAttendRSTopicList.php";
    }
    
    @Override
    protected void parseJson(JSONObject response) throws JSONException
    {
        Type listType = new TypeToken<List<ModelRSTopic>>()
        {
        }.getType();
        
        List<ModelRSTopic> result = new ArrayList<ModelRSTopic>();
        Gson gson = new Gson();
        
        try
        {
            // If value is not a valid topic list, Gson's exception is logged and the empty list
            // created above is passed on instead.
            result = gson.fromJson(response.getString("value"), listType);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (mListener != null)
        {
            // The listener is called even when parsing failed, so an empty list can mean either no
            // topics or an unreadable value.
            mListener.responseSuccess(result, this);
        }
        
    }
    
    @Override
    public String getStringEntryPostData()
    {
        return null;
    }
    
    @Override
    protected boolean retryRequest()
    {
        // Returns true, opting this request in to retry through the base task's retryRequest hook.
        return true;
    }
    
}
