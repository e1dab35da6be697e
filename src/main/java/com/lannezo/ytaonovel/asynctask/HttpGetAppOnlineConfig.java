/*
 * Fetches the online configuration for the app named by the fixed "app" parameter. It passes the
 * raw "value" string to the listener unparsed, together with the task, leaving its format to the
 * caller. It runs as a background request and opts into retries.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取联网配置
 */
public class HttpGetAppOnlineConfig extends HttpRequestBaseTask<String>{

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE+"/textreader/getAppOnlineConfig.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        if(mListener!=null){
            mListener.responseSuccess(object.getString("value"),this);
        }
    }

    public static void runTask(OnHttpRequestListener<String> listener){
        HttpGetAppOnlineConfig task = new HttpGetAppOnlineConfig();
        task.getUrlParameters().put("app","ytaonovel");
        task.setBackgroundRequest(true);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }
}
