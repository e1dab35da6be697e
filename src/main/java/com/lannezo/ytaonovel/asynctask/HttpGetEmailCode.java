/*
 * Asks the server to send a code to an email address. runTask stores the address in the phone
 * field and starts a POST request. getStringEntryPostData builds a JSON body holding the address
 * under "email" and the device id, then runs it through Cryptor.encode. parseJson passes the
 * response's "value" string and the task to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetEmailCode extends HttpRequestBaseTask<String> {
    @Override
    public String getStringEntryPostData() {
        String str = "";
        String deviceId = MethodsUtil.getDeviceID();
        // 加密请求串
        try {
            JSONObject login = new JSONObject();
            login.put("email", phone);
            login.put("deviceId", deviceId);
            str = login.toString();
            str = Cryptor.encode(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/YtaoNovel/getEmailCode.php";
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener !=null){
            mListener.responseSuccess(json.getString("value"), this);
        }
    }

    private String phone;

    /**
     * The task is returned so the caller can keep a reference to it, and the address is set before
     * executeMyExecutor starts the request.
     */
    public static HttpGetEmailCode runTask(String phone, OnHttpRequestListener<String> listener) {
        HttpGetEmailCode task = new HttpGetEmailCode();
        task.setListener(listener);
        task.setPhone(phone);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        return task;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    protected boolean isPost() {
        return true;
    }
}
