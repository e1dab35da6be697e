/*
 * Fetches one page of the latest charge books for the user's preferred category and hands the
 * books to the listener. runTask sets page, size and type1. parseJson reads the value field with
 * Gson, without BusinessUtil decoding, and marks each book as not local.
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

public class HttpGetLatestChargeBookList extends HttpRequestBaseTask<List<ModelBook>>
{

    /**
     * 
     * @param page
     *            : 分页
     * @param size
     *            : 每页条数
     */
    public static void runTask(int page, int size, OnHttpRequestListener<List<ModelBook>> l)
    {
        HttpGetLatestChargeBookList t = new HttpGetLatestChargeBookList();
        t.getUrlParameters().put("page", page + "");
        t.getUrlParameters().put("size", size + "");
        // type1 is 2 when BusinessUtil.likeFemale() is true and 1 otherwise; for example, page 0
        // and size 20 for such a user send page=0, size=20, type1=2.
        if (BusinessUtil.likeFemale())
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
        return ConstantsUtil.URL_BASE + "/BestNovel/v22/getLatestChargeBookList.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException
    {
        String value = json.getString("value");
        Type type = new TypeToken<List<ModelBook>>()
        {
        }.getType();
        Gson gson = new Gson();
        List<ModelBook> books = gson.fromJson(value, type);
        // Each book is flagged as not local before the listener receives the list.
        for (ModelBook book : books)
        {
            book.setLocalBook(false);
        }
        if (mListener != null)
            mListener.responseSuccess(books, this);
    }

}
