/*
 * Fetches one page of fan players as ModelPlayerShip objects. runTask sets page, size and, when
 * signed in, openId as URL parameters, attaches the listener and starts the task. parseJson
 * deserializes the reply's "value" string with Gson and passes the list to the listener with the
 * task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelPlayerShip;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyFanPlayerList extends HttpRequestBaseTask<List<ModelPlayerShip>> {
    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getMyFanPlayerListV1.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        // No try block here: a missing "value" throws JSONException and a Gson parse error
        // propagates out of parseJson, in both cases before the listener is reached.
        String valueJson = jsonObject.getString("value");
        Type type = new TypeToken<List<ModelPlayerShip>>(){}.getType();
        List<ModelPlayerShip> result = new Gson().fromJson(valueJson, type);
        if(mListener != null){
            mListener.responseSuccess(result, this);
        }
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    public static void runTask(int page, int size, OnHttpRequestListener<List<ModelPlayerShip>> listener){
        HttpGetMyFanPlayerList task = new HttpGetMyFanPlayerList();
        // 设置参数
        task.getUrlParameters().put("page", page + "");
        // Both numbers go out as decimal strings, e.g. page 2 with size 15 sends "2" and "15".
        task.getUrlParameters().put("size", size + "");
        // openId is added only when AccountManager has user info.
        if(AccountManager.getInstance().getUserInfo() != null){
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }
}
