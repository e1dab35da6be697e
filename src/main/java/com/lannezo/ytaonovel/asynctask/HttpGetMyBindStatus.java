/*
 * Fetches the signed-in user's bind status as a ModelBindStatus. runTask adds openId when user
 * info is present, sets the listener, starts the task and returns it. parseJson deserializes the
 * reply's "value" string with Gson and reports the object through the listener with the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBindStatus;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyBindStatus extends HttpRequestBaseTask<ModelBindStatus> {

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getMyBindStatus.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (mListener != null){
            // Parsing happens only when a listener is set, so with no listener the "value" field
            // is never read and no parse error can surface.
            ModelBindStatus bindStatus = new Gson().fromJson(jsonObject.getString("value"), ModelBindStatus.class);
            mListener.responseSuccess(bindStatus, this);
        }
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    public static HttpGetMyBindStatus runTask(OnHttpRequestListener<ModelBindStatus> listener){
        HttpGetMyBindStatus task = new HttpGetMyBindStatus();
        // Without user info the request goes out with no parameters at all.
        if (AccountManager.getInstance().getUserInfo() != null){
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
        return task;
    }
}
