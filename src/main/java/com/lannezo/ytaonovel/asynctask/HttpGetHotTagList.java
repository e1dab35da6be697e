/*
 * Fetches the hot tag names and passes them to the listener as a list of strings.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取热门推荐分类
 * 
 */
public class HttpGetHotTagList extends HttpRequestBaseTask<List<String>>
{
    public static void runTask(OnHttpRequestListener<List<String>> l)
    {
        HttpGetHotTagList t = new HttpGetHotTagList();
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
        return ConstantsUtil.URL_BASE + "/BestNovel/getHotTags.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException
    {
        Type type = new TypeToken<List<String>>()
        {
        }.getType();
        Gson gson = new Gson();
        // The value field is handed to Gson as received, with no BusinessUtil decoding step.
        List<String> tags = gson.fromJson(json.getString("value"), type);
        // This callback uses the one-argument form of responseSuccess, without passing the task.
        if (mListener != null)
            mListener.responseSuccess(tags);
    }

    @Override
    protected boolean retryRequest()
    {
        return true;
    }
}
