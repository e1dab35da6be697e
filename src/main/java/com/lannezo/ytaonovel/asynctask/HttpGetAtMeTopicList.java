/*
 * Loads one page of topics for the signed-in user. The "value" string is decoded through
 * BusinessUtil.decodeKeyForObject and then parsed by Gson into ModelTopic objects, which go to the
 * listener with the task. Nothing here catches errors, so a failure while decoding or parsing
 * leaves parseJson without calling the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetAtMeTopicList extends HttpRequestBaseTask<List<ModelTopic>>{
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getAtMeTopicListV1.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        String jsondata = BusinessUtil.decodeKeyForObject(object.getString("value"));
        Type firstlistType = new TypeToken<List<ModelTopic>>(){}.getType();
        List<ModelTopic> firstestlist =  new Gson().fromJson(jsondata,  firstlistType);
        if(mListener!=null) {
            mListener.responseSuccess(firstestlist, this);
        }
    }

    public static void runTask(int page, int size, OnHttpRequestListener<List<ModelTopic>> listener) {
        HttpGetAtMeTopicList getAllTopicList = new HttpGetAtMeTopicList();
        getAllTopicList.getUrlParameters().put("page", "" + page);
        getAllTopicList.getUrlParameters().put("size", "" + size);
        // getUserInfo() is dereferenced before the null check, so a signed-in user is required.
        // Only the openId itself may be null, and in that case the parameter is left out.
        if(AccountManager.getInstance().getUserInfo().getOpenId() != null){
            getAllTopicList.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        getAllTopicList.setListener(listener);
        getAllTopicList.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
