/*
 * Asks the server to favorite a circle topic for the signed-in user and passes the reply's "value"
 * string to the listener without the task. The topic id and the user's openId travel in the URL
 * parameter map, so the post body stays null.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏贴圈
 */
public class HttpFavoriteCircleTopic extends HttpRequestBaseTask<String>{

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE+"/BestNovel/circle/favoriteTopic.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        if(mListener!=null){
            mListener.responseSuccess(object.getString("value"));
        }
    }

    /**
     * getUserInfo() is dereferenced directly, so a signed-in user is required. The topic id is
     * sent as decimal text.
     */
    public static void runTask(int topicId, OnHttpRequestListener<String> listener){
        HttpFavoriteCircleTopic task = new HttpFavoriteCircleTopic();
        task.getUrlParameters().put("topicId",""+topicId);
        task.getUrlParameters().put("openId",AccountManager.getInstance().getUserInfo().getOpenId());
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
