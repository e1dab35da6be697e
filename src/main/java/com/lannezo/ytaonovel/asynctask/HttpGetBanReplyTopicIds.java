/*
 * Fetches the ban-reply records for the current user as a list of ModelBanTopicReply. openId is
 * sent only when a user is signed in, and the request runs in the background and opts into
 * retries. Gson parses the "value" string with no decode step and no try block. A parse error
 * therefore escapes parseJson, and the listener is not called.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBanTopicReply;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取禁止回复用户ids 及群id
 */
public class HttpGetBanReplyTopicIds extends HttpRequestBaseTask<List<ModelBanTopicReply>>{

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE+"/BestNovel/v3/getBanReplyTopicIds.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        String jsondata = (object.getString("value"));
        Type listType = new TypeToken<List<ModelBanTopicReply>>(){}.getType();
        List<ModelBanTopicReply> list = new Gson().fromJson(jsondata,  listType);

        if(mListener!=null){
            mListener.responseSuccess(list,this);
        }
    }

    public static void runTask(OnHttpRequestListener<List<ModelBanTopicReply>> listener){
        HttpGetBanReplyTopicIds task = new HttpGetBanReplyTopicIds();
        // Without a signed-in user, the request carries no parameters at all.
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    /**
     * Returns true to the base task's retry hook, as the other list-loading tasks do.
     */
    @Override
    protected boolean retryRequest() {
        return true;
    }
}
