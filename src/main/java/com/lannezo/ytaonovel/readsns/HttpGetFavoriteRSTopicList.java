/*
 * Fetches a page of the signed-in user's favourite topics, sending page, size and, when available,
 * openId as URL parameters with no post body. parseJson maps the value field directly to a list of
 * ModelRSTopic and passes it, with this task, to the listener.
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
 * 收藏话题列表
 */
public class HttpGetFavoriteRSTopicList extends
        HttpRequestBaseTask<List<ModelRSTopic>>
{
    
    public static void runTask(int page, int size,
            OnHttpRequestListener<List<ModelRSTopic>> listener)
    {
        
        HttpGetFavoriteRSTopicList task = new HttpGetFavoriteRSTopicList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        // A logged-out user sends no openId at all, and the request is made without one.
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
                + "/BestNovel/readsns/getFavoriteRSTopicList.php";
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
            // value is parsed without decoding; a malformed list is logged and the empty list
            // above is sent instead.
            result = gson.fromJson(response.getString("value"), listType);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (mListener != null)
        {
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
