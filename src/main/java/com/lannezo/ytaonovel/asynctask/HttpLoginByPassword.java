/*
 * Logs a user in with email and password. runTask stores the credentials on a new task and starts
 * it as a background POST; getStringEntryPostData puts device id, password and email into a JSON
 * object and runs its text through Cryptor.encode; parseJson reads the response's value field as a
 * ModelUserInfo, stores it in preferences and in AccountManager, then passes it to the listener.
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

public class HttpLoginByPassword extends HttpRequestBaseTask<ModelUserInfo> {
    private String email;
    private String password;

    public static HttpLoginByPassword runTask(String email, String password,
                                              OnHttpRequestListener<ModelUserInfo> listener) {
        HttpLoginByPassword task = new HttpLoginByPassword();
        task.setListener(listener);
        task.setEmail(email);
        task.setPassword(password);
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
            json.put("deviceId", deviceId);
            json.put("password", password);
            json.put("email", email);
            postData = json.toString();
            // The JSON text is assigned before encoding, so a failure inside Cryptor.encode
            // returns that plain JSON, while a failure in put returns the empty string.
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
        return ConstantsUtil.URL_BASE + "/YtaoNovel/loginByPassword.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        Gson gson = new Gson();
        ModelUserInfo result = gson.fromJson(json.getString("value"),
                ModelUserInfo.class);
        // Saving comes before the listener call so code reacting to the callback finds the user
        // already stored; if value is absent, JSONException leaves both stores untouched.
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
     * Copies id, openId, email and ytNumber into preferences under userId, openId, EMail and
     * ytNumber; a null info throws here on the first getter.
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
