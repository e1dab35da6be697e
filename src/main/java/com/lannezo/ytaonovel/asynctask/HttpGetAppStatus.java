/*
 * Asks the server for the app's status as an integer. It sends the app name, the channel id from
 * GlobalManager and the installed version code from PackageUtil. It runs as a background request
 * and opts into retries.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PackageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app开启状态
 */
public class HttpGetAppStatus extends HttpRequestBaseTask<Integer>{
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/getAppStatus.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        if(mListener!=null){
            // getInt throws JSONException when "value" is missing or cannot be read as a number,
            // and in that case the listener is not called.
            mListener.responseSuccess(object.getInt("value"),this);
        }
    }

    public static void runTask(OnHttpRequestListener<Integer> listener){
        HttpGetAppStatus task = new HttpGetAppStatus();
        task.getUrlParameters().put("app", "ytaonovel");
        task.getUrlParameters().put("channel", GlobalManager.getInstance().getChannelId());
        // The version code is looked up through the application instance in MyApp.mInstance and
        // sent as text.
        task.getUrlParameters().put("version", "" + PackageUtil.getVerCode(MyApp.mInstance));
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
