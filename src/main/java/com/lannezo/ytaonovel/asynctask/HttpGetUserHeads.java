/*
 * Fetches the list of user head entries for the signed-in user, identified by openId, and passes
 * the parsed list to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserHead;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetUserHeads extends HttpRequestBaseTask<List<ModelUserHead>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/Novel/v3/getUserHeads.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<ModelUserHead>>(){}.getType();
        // Starts as an empty list, so a missing or malformed value still reaches the listener as
        // an empty list instead of raising an exception.
        List<ModelUserHead> valueList = new ArrayList<>();
        try {
            String encodeValue = json.getString("value");
            valueList = gson.fromJson(encodeValue, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(mListener != null){
            // This calls the one-argument responseSuccess, so the listener gets the list without
            // the task.
            mListener.responseSuccess(valueList);
        }
    }

    public static void runTask(OnHttpRequestListener<List<ModelUserHead>> listener) {
        HttpGetUserHeads task = new HttpGetUserHeads();
        // openId is read from the current user info with no null check, so runTask expects a
        // signed-in user.
        String openId = AccountManager.getInstance().getUserInfo().getOpenId();
        task.getUrlParameters().put("openId", openId);
        task.setListener(listener);
        task.executeMyExecutor();
    }
}
