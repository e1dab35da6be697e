/*
 * Builds a POST request for the number of recommend tickets the current user holds.
 * getStringEntryPostData puts the app tag, device id, openId and today's date into a JSON string,
 * passes it through Cryptor.encode, and returns the result as the body. parseJson hands the
 * integer "value" field to the listener. runTask is the entry point and drops calls made less than
 * one second after the previous accepted one, returning null in that case.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取拥有推荐票,加密异步请求
 */
public class HttpGetRecommendTicket extends HttpRequestBaseTask<Integer> {

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public String getStringEntryPostData() {
        // 获取现在的日期,按照中国时区格式化
        final String format = "yyyy-MM-dd";
        // The date follows the Shanghai calendar day whatever the device's zone; for example 23:30
        // UTC formats as the next day, since that is 07:30 in Shanghai.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(Calendar.getInstance().getTime());

        String openId = AccountManager.getInstance().getUserInfo().getOpenId();
        return Cryptor.encode("{\"app\":\"booknovel\",\"deviceId\":\""+MethodsUtil.getDeviceID()+"\",\"openId\":\""+openId+"\",\"date\":\""+date+"\"}");
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getRecommendTicket.php";
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(response.getInt("value"), this);
        }
    }

    // 两次调用的间隔需大于1秒
    private static long lastRequestTime;

    /**
     * 主方法
     *
     * @param listener 回调对象
     */
    public static HttpGetRecommendTicket runTask(OnHttpRequestListener<Integer> listener) {
        // lastRequestTime is static, so the one-second gap is shared by all callers; a call 500 ms
        // after the last accepted one starts nothing and returns null.
        if (System.currentTimeMillis() - lastRequestTime < 1000) {
            return null;
        }
        lastRequestTime = System.currentTimeMillis();
        HttpGetRecommendTicket request = new HttpGetRecommendTicket();
        request.setBackgroundRequest(true);
        request.setListener(listener);
        request.executeMyExecutor();
        return request;
    }

}
