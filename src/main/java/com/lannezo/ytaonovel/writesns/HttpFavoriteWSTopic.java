/*
 * Follows or favorites a topic for the current user. runTask puts topicId and the user's open id
 * into the URL parameters, attaches the listener and starts the task. parseJson passes the "value"
 * string on. runTask returns nothing, so callers keep no handle to the task.
 */
package com.lannezo.ytaonovel.writesns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注/收藏话题
 */
public class HttpFavoriteWSTopic extends HttpRequestBaseTask<String>{

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/writesns/favoriteWSTopic.php";
    }


    @Override
    protected void parseJson(JSONObject jobj) throws JSONException {
        if (mListener != null){
            // Only the value is passed here, without the task as a second argument.
            mListener.responseSuccess(jobj.getString("value"));
        }
    }

    public static void runTask(int topicId, OnHttpRequestListener<String> listener) {
        HttpFavoriteWSTopic task = new HttpFavoriteWSTopic();
        task.getUrlParameters().put("topicId", topicId + "");
        // The open id is read with no null check, so user info must be present before this is
        // called.
        task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

}
