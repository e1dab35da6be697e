/*
 * Asks the server whether topics are closed for this device and caches the answer. runTask puts
 * the device ID into the URL parameters, marks the request as a background request and starts it.
 * When the reply arrives, parseJson writes an inverted flag under closeTopic in preferences and
 * then passes the raw value to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpQueryTopicCloseState extends HttpRequestBaseTask<Integer> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/queryTopicCloseState.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        // The preference write and the callback both sit inside this check, so with no listener
        // the reply is dropped and closeTopic keeps its old value.
        if (mListener != null) {
            // The stored flag is the inverse of the reply: a value of 0 stores closeTopic=1, and
            // any other value, such as 1 or -1, stores 0.
            if (json.getInt("value")==0) {
                PreferencesUtil.getInstance(MyApp.mInstance).putInt("closeTopic", 1);
            } else {
                PreferencesUtil.getInstance(MyApp.mInstance).putInt("closeTopic", 0);
            }
            mListener.responseSuccess(json.getInt("value"), this);
        }

    }


    public static HttpQueryTopicCloseState runTask(OnHttpRequestListener<Integer> mListener) {
        HttpQueryTopicCloseState task = new HttpQueryTopicCloseState();
        task.getUrlParameters().put("deviceId", MethodsUtil.getDeviceID());
        task.setBackgroundRequest(true);
        task.setListener(mListener);
        // No body is sent, since getStringEntryPostData returns null; deviceId travels only in the
        // URL.
        task.executeMyExecutor();
        return task;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
