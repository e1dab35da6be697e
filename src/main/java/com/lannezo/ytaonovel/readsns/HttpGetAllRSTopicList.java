/*
 * Loads one page of the public topic square. runTask passes type, page, size, sort and, when
 * signed in, openId as URL parameters. parseJson decodes the encoded value field into a list of
 * ModelRSTopic and separately parses an optional books array into the books field. It then
 * notifies the listener with the list and this task, so a listener can call getBooks() on the task
 * it receives.
 */
package com.lannezo.ytaonovel.readsns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题讨论广场
 */
public class HttpGetAllRSTopicList extends
        HttpRequestBaseTask<List<ModelRSTopic>>
{
    
    /**
     * Books from the last response; stays null when the response had no books key.
     */
    private List<ModelBook> books;
    
    public static void runTask(int type, int page, int size, int sort,
            OnHttpRequestListener<List<ModelRSTopic>> listener)
    {
        
        HttpGetAllRSTopicList task = new HttpGetAllRSTopicList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        task.getUrlParameters().put("sort", sort + "");
        task.getUrlParameters().put("type", type + "");
        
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
                + "/BestNovel/readsns/getAllRSTopicListV1.php";
    }
    
    @Override
    protected void parseJson(JSONObject response) throws JSONException
    {
        
        String value = response.getString("value");
        // 数据解密
        value = BusinessUtil.decodeKeyForObject(value);
        Type listType = new TypeToken<List<ModelRSTopic>>()
        {
        }.getType();
        
        List<ModelRSTopic> result = new ArrayList<ModelRSTopic>();
        Gson gson = new Gson();
        
        try
        {
            // If Gson throws, result keeps the empty list created above, so the listener still
            // gets a list.
            result = gson.fromJson(value, listType);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // books is read as plain JSON, without the decoding applied to value.
        if (response.has("books"))
        {
            try
            {
                Type bookType = new TypeToken<List<ModelBook>>()
                {
                }.getType();
                books = gson.fromJson(response.getString("books"), bookType);
                for (ModelBook book : books)
                {
                    // Each parsed book gets setLocalBook(false) before the listener runs.
                    book.setLocalBook(false);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        // Books are parsed before this call, so getBooks() already returns them inside the
        // callback.
        if (mListener != null)
        {
            mListener.responseSuccess(result, this);
        }
        
    }
    
    public List<ModelBook> getBooks()
    {
        return books;
    }
    
    public void setBooks(List<ModelBook> books)
    {
        this.books = books;
    }
    
    @Override
    public String getStringEntryPostData()
    {
        return null;
    }
}
