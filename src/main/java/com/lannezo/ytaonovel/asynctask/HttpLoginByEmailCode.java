/*
 * Logs a user in with an email address and a code. runTask stores both on a new task and starts it
 * as a background POST; getStringEntryPostData packs email, device id and code into a JSON object
 * and passes its text through Cryptor.encode, and parseJson turns the response's value field into
 * a ModelUserInfo, writes it to preferences and to AccountManager, and only then notifies the
 * listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpLoginByEmailCode extends HttpRequestBaseTask<ModelUserInfo> {
    private String email;
    private String code;

    public static HttpLoginByEmailCode runTask(String email, String code,
                                               OnHttpRequestListener<ModelUserInfo> listener) {
        HttpLoginByEmailCode task = new HttpLoginByEmailCode();
        task.setListener(listener);
        task.setEmail(email);
        task.setCode(code);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        return task;
    }

    @Override
    public String getStringEntryPostData() {
        String deviceId = MethodsUtil.getDeviceID();
        String postData = "";
        try {
            JSONObject json = new JSONObject();
            json.put("email", email);
            json.put("deviceId", deviceId);
            json.put("code", code);
            postData = json.toString();
            // postData already holds the JSON text here, so if Cryptor.encode throws, the
            // unencoded JSON is what gets returned; an exception from put leaves the empty string.
            postData = Cryptor.encode(postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/YtaoNovel/loginByEmailCode.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        Gson gson = new Gson();
        ModelUserInfo result = gson.fromJson(json.getString("value"),
                ModelUserInfo.class);
        // Persisting and setting the account before the callback means the listener already sees
        // the new user; a missing value throws JSONException before any of this runs.
        saveUserInfo(result);
        AccountManager.getInstance().setUserInfo(result);
        if (mListener != null) {
            mListener.responseSuccess(result, this);
        }
    }

    @Override
    public String getContentType() {
        return null;
    }


    /**
     * Writes id, openId, email and ytNumber under the preference keys userId, openId, EMail and
     * ytNumber.
     */
    private void saveUserInfo(ModelUserInfo info) {
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("userId",
                info.getId());
        PreferencesUtil.getInstance(MyApp.mInstance).putString("openId",
                info.getOpenId());
        PreferencesUtil.getInstance(MyApp.mInstance).putString("EMail",
                info.getEmail());
        PreferencesUtil.getInstance(MyApp.mInstance).putString("ytNumber",
                info.getYtNumber());
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
