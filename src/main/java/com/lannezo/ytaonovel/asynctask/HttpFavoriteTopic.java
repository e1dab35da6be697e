/*
 * Favorites a topic for the signed-in user through the v3 endpoint. It sends topicId and openId as
 * URL parameters and hands the reply's "value" string to the listener. Apart from the URL, it
 * matches the circle-topic favorite task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFavoriteTopic  extends HttpRequestBaseTask<String>{

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE+"/BestNovel/v3/favoriteTopic.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        if(mListener!=null){
            mListener.responseSuccess(object.getString("value"));
        }
    }

    /**
     * A signed-in user is required here, since getUserInfo() is dereferenced without a check.
     */
    public static void runTask(int topicId, OnHttpRequestListener<String> listener){
        HttpFavoriteTopic task = new HttpFavoriteTopic();
        task.getUrlParameters().put("topicId",""+topicId);
        task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
