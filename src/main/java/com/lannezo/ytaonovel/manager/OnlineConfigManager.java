/*
 * Downloads the app's online settings at most once a minute and copies each top-level JSON entry
 * into a dedicated preferences store. getConfigParams reads the entries back from that store. The
 * response is passed through BusinessUtil.encodeKey, Base64-decoded as UTF-8 and parsed, and each
 * value is stored as a string.
 */
package com.lannezo.ytaonovel.manager;

import android.content.Context;
import android.util.Base64;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpGetAppOnlineConfig;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.PreferencesOnlineConfigUtil;

import java.util.Iterator;

import org.json.JSONObject;

/*** 管理在线配置相关 */
public class OnlineConfigManager {

    private static OnlineConfigManager instance;

    public static OnlineConfigManager getInstance() {
        if (instance == null) {
            synchronized (OnlineConfigManager.class) {
                instance = new OnlineConfigManager();
            }
        }
        return instance;
    }

    public void updateOnlineConfig(){
        final long lastUpdateTime = PreferencesOnlineConfigUtil.getInstance(MyApp.mInstance).getLong("lastUpdateTime");
        long currTime = System.currentTimeMillis();
        // 1000 * 60 * 1 is 60,000 ms, so a call made 30,000 ms after the last stored update
        // returns here without a request. The failure callbacks never write the timestamp, so the
        // next call after a failure retries.
        if(currTime - lastUpdateTime < 1000 * 60 *1){
            return;
        }
        HttpGetAppOnlineConfig.runTask(new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String o) {

            }

            @Override
            public void responseSuccess(String resultStr, HttpRequestBaseTask<String> task) {
                // Clearing first removes keys the server no longer sends. It also erases
                // lastUpdateTime, which is written again below.
                PreferencesOnlineConfigUtil.getInstance(MyApp.mInstance).clear();
                try {
                    resultStr = BusinessUtil.encodeKey(resultStr, 10);
                    byte[] decodedBytes = Base64.decode(resultStr, Base64.DEFAULT);
                    resultStr = new String(decodedBytes, "utf-8");

                    JSONObject jsonObject = new JSONObject(resultStr);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // getString turns numbers and booleans into their text form.
                        String value = jsonObject.getString(key);
                        PreferencesOnlineConfigUtil.getInstance(MyApp.mInstance).putString(key,value + "");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The timestamp is written even when decoding or parsing threw. A bad response
                // therefore leaves the store empty and still blocks refetching for a minute.
                long currTime = System.currentTimeMillis();
                PreferencesOnlineConfigUtil.getInstance(MyApp.mInstance).putLong("lastUpdateTime",currTime);
            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {

            }

            @Override
            public void responseException(Exception e, Object o) {

            }
        });
    }


    /*** 获取在线参数配置 */
    public static String getConfigParams(Context context,String key){
        // Keys missing from the store come back as "".
        return PreferencesOnlineConfigUtil
                .getInstance(context).getString(key, "");
    }
}
