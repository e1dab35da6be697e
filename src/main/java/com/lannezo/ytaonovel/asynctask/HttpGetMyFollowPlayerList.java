/*
 * Fetches one page of followed players as ModelPlayer objects, plus a second list read from the
 * reply's "special" field. runTask sets page, size and, when signed in, openId, attaches the
 * listener, starts the task and returns it. parseJson parses "value" into the result and "special"
 * into specialArray with the same Gson type, then calls the listener with the task, from which
 * getSpecialArray can be read.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyFollowPlayerList extends HttpRequestBaseTask<List<ModelPlayer>> {

    /**
     * Filled in parseJson before the listener fires, so the callback can read it from the task it
     * receives; it stays null until a reply has been parsed.
     */
    private List<ModelPlayer> specialArray;

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getMyFollowPlayerList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type type = new TypeToken<List<ModelPlayer>>(){}.getType();
        Gson gson = new Gson();
        List<ModelPlayer> result = gson.fromJson(jsonObject.getString("value"), type);
        // "special" is required: if it is absent getString throws JSONException and the listener
        // is never called, even though "value" parsed.
        specialArray = gson.fromJson(jsonObject.getString("special"), type);
        if(mListener != null){
            mListener.responseSuccess(result, this);
        }
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    /**
     * Returns the task so the caller can also hold it and read getSpecialArray after success.
     */
    public static HttpGetMyFollowPlayerList runTask(int page, int size, OnHttpRequestListener<List<ModelPlayer>> listener){
        HttpGetMyFollowPlayerList task = new HttpGetMyFollowPlayerList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        if(AccountManager.getInstance().getUserInfo() != null){
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
        return task;
    }

    public List<ModelPlayer> getSpecialArray() {
        return specialArray;
    }

    public void setSpecialArray(List<ModelPlayer> specialArray) {
        this.specialArray = specialArray;
    }
}
