/*
 * Loads one page of topics for the current user, using page, size and, when signed in, openId URL
 * parameters. Gson parses the "value" string directly, with no decode step, into ModelTopic
 * objects. A parse failure falls back to an empty list. The listener receives the list together
 * with the task, and the task opts into retries.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetAttendTopicList extends HttpRequestBaseTask<List<ModelTopic>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getAttendTopicList.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        Type firstlistType = new TypeToken<List<ModelTopic>>(){}.getType();
        List<ModelTopic> firstestlist = new ArrayList<ModelTopic>();
        Gson gson = new Gson();

        // If Gson throws, the empty ArrayList created above is what the listener gets.
        try {
            firstestlist = gson.fromJson(object.getString("value"),  firstlistType);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(mListener!=null){
            mListener.responseSuccess(firstestlist,this);
        }
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    public static void runTask(int page, int size, OnHttpRequestListener<List<ModelTopic>> listener){
        HttpGetAttendTopicList task = new HttpGetAttendTopicList();
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        // Without a signed-in user, only page and size are sent.
        if (AccountManager.getInstance().getUserInfo()!= null){
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
