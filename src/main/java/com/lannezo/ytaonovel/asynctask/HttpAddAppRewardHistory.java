/*
 * Sends a caller-built reward history string as a POST body passed through Cryptor.encode. The
 * server's "value" string goes to the listener. runTask stores the data, marks the request as
 * background, starts it on the shared executor and returns the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddAppRewardHistory extends HttpRequestBaseTask<String>
{
    private String postData;

    @Override
    public String getContentType()
    {
        return null;
    }

    @Override
    public String getStringEntryPostData()
    {
        // The stored postData is encoded when the body is requested, so setPostData must be called
        // before the task runs.
        return Cryptor.encode(postData);
    }

    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/addAppRewardHistory.php";
    }

    @Override
    protected void parseJson(JSONObject jo) throws JSONException
    {
        // With no listener the response is dropped; a missing "value" key throws JSONException
        // instead.
        if (mListener != null)
            mListener.responseSuccess(jo.getString("value"), this);
    }

    public static HttpAddAppRewardHistory runTask(String postData, OnHttpRequestListener<String> listener)
    {
        HttpAddAppRewardHistory task = new HttpAddAppRewardHistory();
        task.setListener(listener);
        task.setPostData(postData);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        return task;
    }

    @Override
    protected boolean isPost()
    {
        return true;
    }

    public String getPostData()
    {
        return postData;
    }

    public void setPostData(String postData)
    {
        this.postData = postData;
    }

}
