/*
 * Fetches one page of the latest signed books for the user's preferred category and passes them to
 * the listener. It builds the same page, size and type1 parameters as the charge book list task
 * and parses the value field the same way. It differs in its endpoint and in overriding
 * retryRequest to return true.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetLatestSignBookList extends HttpRequestBaseTask<List<ModelBook>>
{

    /**
     * @param page : 分页
     * @param size : 每页条数
     */
    public static void runTask(int page, int size, OnHttpRequestListener<List<ModelBook>> l)
    {
        HttpGetLatestSignBookList t = new HttpGetLatestSignBookList();
        t.getUrlParameters().put("page", page + "");
        t.getUrlParameters().put("size", size + "");
        // type1 is 2 when likeFemale() holds and 1 otherwise; for example, page 2 and size 10 for
        // any other user send page=2, size=10, type1=1.
        if(BusinessUtil.likeFemale())
        {
            t.getUrlParameters().put("type1", "2");
        }
        else
        {
            t.getUrlParameters().put("type1", "1");
        }
        t.setListener(l);
        t.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData()
    {
        return null;
    }

    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE + "/BestNovel/v22/getLatestSignBookList.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException
    {
        String value = json.getString("value");
        Type type = new TypeToken<List<ModelBook>>() {}.getType();
        Gson gson = new Gson();
        List<ModelBook> books = gson.fromJson(value, type);
        // Every book is marked as not local, as in the other book list tasks.
        for(ModelBook book : books)
        {
            book.setLocalBook(false);
        }
        if(mListener != null)
            mListener.responseSuccess(books, this);
    }

    @Override
    protected boolean retryRequest()
    {
        return true;
    }
}
