/*
 * Sends the user's city with the user's openId as URL parameters, but skips the request when the
 * same user reported the same city less than ten days ago. runTask reads a stored preference
 * string of the form openId_city;millis to decide this, and parseJson rewrites that string once a
 * response is parsed. A request whose response is never parsed leaves the earlier record in place,
 * so a later call sends again.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户所在城市
 * 
 */
public class HttpUpdateUserCity extends HttpRequestBaseTask<String> {

    /**
     * city and openId are kept on the task so that parseJson can rebuild the throttle record; they
     * hold the same values as the URL parameters.
     */
    private String city;
    private String openId;

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/updateUserCity.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        // Writes the throttle record. For example, openId "u1" and city "Hangzhou" at time 1000
        // store "u1_Hangzhou;1000".
        PreferencesUtil.getInstance(MyApp.mInstance).putString("lastUpdateCity", openId + "_" + city + ";" + System.currentTimeMillis());
        if (mListener != null) {
            mListener.responseSuccess(jsonObject.getString("value"));
        }
    }

    /**
     * 更新用户所在城市，同一用户同一城市10天内只上传一次
     * 
     * @param city 用户所在城市
     */
    public static void runTask(String city, OnHttpRequestListener<String> listener) {
        // With no logged-in user, or a null or empty city, nothing is sent and the listener is
        // never called.
        if (AccountManager.getInstance().getUserInfo() == null
                || city == null
                || city.length() == 0) {
            return;
        }
        String openId = AccountManager.getInstance().getUserInfo().getOpenId();
        String lastUpdateCity = PreferencesUtil.getInstance(MyApp.mInstance).getString("lastUpdateCity");
        if (lastUpdateCity != null && lastUpdateCity.length() > 0) {
            String[] array = lastUpdateCity.split(";");
            // A city that contains ";" splits into more than two parts, so the check is skipped
            // and the request is sent.
            if (array.length == 2) {
                String city1 = array[0];
                String time = array[1];
                if (city1.equals(openId + "_" + city)) {
                    try {
                        long temp = Long.valueOf(time);
                        long inter = System.currentTimeMillis() - temp;
                        // Elapsed time is cut to whole hours. For example, 864,000,000 ms is 240
                        // hours, which is not below 240, so the request is sent; 239 hours returns
                        // early.
                        long hour = inter / 1000L / 3600L;
                        if (hour < 10L * 24L) {
                            return;
                        }
                    } catch (Exception e) {
                        // A non-numeric time is only logged, and the request is still sent.
                        e.printStackTrace();
                    }
                }
            }
        }
        HttpUpdateUserCity task = new HttpUpdateUserCity();
        task.getUrlParameters().put("city", city);
        task.setCity(city);
        task.setBackgroundRequest(true);
        task.getUrlParameters().put("openId", openId);
        task.setOpenId(openId);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
