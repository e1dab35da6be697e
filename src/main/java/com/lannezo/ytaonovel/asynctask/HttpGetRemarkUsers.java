/*
 * Downloads every remark name for the bound account and mirrors them into local preferences and
 * GlobalManager. runTask returns early for unbound accounts. Unless ignoreInternals is true, it
 * also returns when under 24 hours have passed since lastFetchRemarkUserTime. parseJson works on a
 * new thread: it builds a userId-to-remarkName map, clears the stored remarks and writes the new
 * ones, then publishes the stored map to GlobalManager. runTask sets no listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PreferencesRemarkUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取所有备注数据
 */
public class HttpGetRemarkUsers extends HttpRequestBaseTask<String> {
    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getRemarkUsers.php";
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(final JSONObject jsonObject) throws JSONException {
        // parseJson returns at once and the preference writes happen on this separate thread, not
        // the caller's.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONArray array = jsonObject.getJSONArray("value");
                    int length = array.length();
                    // The whole array is read into this map before anything is cleared, so a
                    // JSONException partway through leaves the old remarks untouched; for
                    // duplicate userIds the later entry wins.
                    Map<String, String> parsed = new HashMap<String, String>();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.getJSONObject(i);
                        String key = object.getString("userId");
                        String value = object.getString("remarkName");
                        parsed.put(key, value);
                    }
                    PreferencesRemarkUtil.getInstance(MyApp.mInstance).clear(); // 清除所有本地备注
                    for (Map.Entry<String, String> entry : parsed.entrySet()) {
                        PreferencesRemarkUtil.getInstance(MyApp.mInstance).putString(entry.getKey(), entry.getValue());
                    }
                    // 更新到全局对象中
                    Map<String, String> remarkUserMap =
                            (Map<String, String>) PreferencesRemarkUtil.getInstance(MyApp.mInstance).getAll();
                    GlobalManager.getInstance().setRemarkUsers(remarkUserMap);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Resetting the time to 0 lets the next runTask(false) fetch again instead of
                    // waiting a day.
                    PreferencesUtil.getInstance(MyApp.mInstance).putLong("lastFetchRemarkUserTime", 0L);
                }
            }
        }.start();
    }

    /**
     * 有间隔的重新拉取全部备注
     */
    public static void runTask(boolean ignoreInternals) {
        if (!BusinessUtil.isBindAccount()) {
            return;
        }
        if (!ignoreInternals) {
            // 间隔24小时
            long lastTime = PreferencesUtil.getInstance(MyApp.mInstance).getLong("lastFetchRemarkUserTime");
            // 24 * 60 * 60 * 1000 is 86,400,000 ms and fits in an int; a stored time of 0 passes
            // this check.
            if (System.currentTimeMillis() - lastTime < 24 * 60 * 60 * 1000) {
                return;
            }
        }
        // The time is saved before the request is sent, so a failed request still waits a full day
        // unless ignoreInternals is true.
        PreferencesUtil.getInstance(MyApp.mInstance).putLong("lastFetchRemarkUserTime", System.currentTimeMillis());
        HttpGetRemarkUsers task = new HttpGetRemarkUsers();
        task.setBackgroundRequest(true);
        task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        task.executeMyExecutor();
    }
}
