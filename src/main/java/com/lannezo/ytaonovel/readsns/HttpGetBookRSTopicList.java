/*
 * Fetches a page of topics about one book, sending bookId, page and size as URL parameters with no
 * account data and no post body. parseJson reads value as plain JSON into a list of ModelRSTopic
 * and passes it with this task to the listener.
 */
package com.lannezo.ytaonovel.readsns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍话题列表
 */
public class HttpGetBookRSTopicList extends
        HttpRequestBaseTask<List<ModelRSTopic>>
{
    public static void runTask(int bookId, int page, int size,
            OnHttpRequestListener<List<ModelRSTopic>> listener)
    {
        
        HttpGetBookRSTopicList task = new HttpGetBookRSTopicList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        task.getUrlParameters().put("bookId", bookId + "");
        task.setListener(listener);
        task.executeMyExecutor();
        
    }
    
    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE
                + "/BestNovel/readsns/getBookRSTopicList.php";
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
            // Parse failures are logged and leave the empty list above, so the listener is still
            // called with a list.
            result = gson.fromJson(response.getString("value"), listType);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (mListener != null)
        {
            // An empty list here can mean either that the book has no topics or that value could
            // not be parsed.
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
