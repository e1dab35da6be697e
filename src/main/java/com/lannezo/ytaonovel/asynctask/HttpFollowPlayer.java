/*
 * Follows another user, given by hisId, on behalf of the current user. It delivers the reply's
 * "value" as a JSONObject rather than a string. All inputs go as URL parameters. openId and myName
 * are added only when a user is signed in, so without one only hisId is sent.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFollowPlayer extends HttpRequestBaseTask<JSONObject>{

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/followPlayer.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        if(mListener!=null){
            mListener.responseSuccess(object.getJSONObject("value"));
        }
    }

    public static void runTask(int hisId, OnHttpRequestListener<JSONObject> listener) {
        HttpFollowPlayer httpFollowPlayer = new HttpFollowPlayer();
        httpFollowPlayer.getUrlParameters().put("hisId", hisId+"");
        // Appending "" turns a null nick name into the text "null" instead of putting null into
        // the map.
        if (AccountManager.getInstance().getUserInfo() != null){
            httpFollowPlayer.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
            httpFollowPlayer.getUrlParameters().put("myName", AccountManager.getInstance().getUserInfo().getNickName()+"");
        }
        httpFollowPlayer.setListener(listener);
        httpFollowPlayer.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
