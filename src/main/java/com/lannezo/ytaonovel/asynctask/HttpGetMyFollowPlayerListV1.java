/*
 * Fetches one page of followed players as ModelPlayerShip objects from
 * getMyFollowPlayerListV1.php, together with a second list from the reply's "special" field.
 * runTask sets page, size and, when signed in, openId, attaches the listener, starts the task and
 * returns it. parseJson parses "value" into the result and "special" into specialArray, then calls
 * the listener with the task so the callback can reach getSpecialArray.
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

public class HttpGetMyFollowPlayerListV1 extends HttpRequestBaseTask<List<ModelPlayerShip>> {

    /**
     * Set in parseJson before the listener runs; null until a reply has been parsed.
     */
    private List<ModelPlayerShip> specialArray;

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getMyFollowPlayerListV1.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type type = new TypeToken<List<ModelPlayerShip>>(){}.getType();
        Gson gson = new Gson();
        // No try block: a missing "value" or "special" key throws JSONException out of parseJson,
        // and Gson errors propagate too, so the listener only runs when both lists parse.
        List<ModelPlayerShip> result = gson.fromJson(jsonObject.getString("value"), type);
        specialArray = gson.fromJson(jsonObject.getString("special"), type);
        if(mListener != null){
            mListener.responseSuccess(result, this);
        }
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    public static HttpGetMyFollowPlayerListV1 runTask(int page, int size, OnHttpRequestListener<List<ModelPlayerShip>> listener){
        HttpGetMyFollowPlayerListV1 task = new HttpGetMyFollowPlayerListV1();
        // page and size are sent as strings, e.g. 4 and 30 become "4" and "30".
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        // openId is added only when user info is present.
        if(AccountManager.getInstance().getUserInfo() != null){
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
        return task;
    }

    public List<ModelPlayerShip> getSpecialArray() {
        return specialArray;
    }

    public void setSpecialArray(List<ModelPlayerShip> specialArray) {
        this.specialArray = specialArray;
    }
}
