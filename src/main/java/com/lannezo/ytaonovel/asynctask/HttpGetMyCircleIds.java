/*
 * Loads the IDs of the circles tied to the current user as a list of strings. runTask adds openId
 * when signed in, attaches the listener, flags the task as a background request, starts it and
 * returns it. parseJson reads the reply's "value" string as a JSON array of strings and reports it
 * to the listener with the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyCircleIds extends HttpRequestBaseTask<List<String>> {

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/circle/getMyCircleIds.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type type = new TypeToken<List<String>>() {}.getType();
        List<String> myCircleIds = new ArrayList<>();
        Gson gson = new Gson();
        // Errors here are only logged: a missing "value" key or bad JSON leaves myCircleIds as the
        // empty list created above, and the listener still gets a success call with it.
        try{
            myCircleIds = gson.fromJson(jsonObject.getString("value"), type);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (mListener != null){
            mListener.responseSuccess(myCircleIds, this);
        }
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    public static HttpGetMyCircleIds runTask(OnHttpRequestListener<List<String>> listener){
        HttpGetMyCircleIds task = new HttpGetMyCircleIds();
        // openId is sent only when AccountManager holds user info; otherwise the URL has no
        // parameters.
        if (AccountManager.getInstance().getUserInfo() != null){
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        return task;
    }
}
