/*
 * Posts the whole user info object as the request body: Gson turns it into JSON and Cryptor
 * encodes that text. Only force goes as a URL parameter. When a response is parsed, the nickname
 * is saved to preferences and the "value" string is handed to the listener with the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户的信息
 * 
 * 
 */
public class HttpUpdateUserInfo extends HttpRequestBaseTask<String> {

    /**
     * userInfo must be set before the task runs, because getStringEntryPostData serializes it and
     * parseJson reads its nickname.
     */
    private ModelUserInfo userInfo;

    public static void runTask(ModelUserInfo userInfo, int force, OnHttpRequestListener<String> listener) {
        HttpUpdateUserInfo task = new HttpUpdateUserInfo();
        task.setListener(listener);
        task.setUserInfo(userInfo);
        task.getUrlParameters().put("force", force + "");
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public String getStringEntryPostData() {
        Gson gson = new Gson();
        String json = gson.toJson(userInfo);
        // The body is the encoded JSON text alone, not a key=value form field.
        return Cryptor.encode(json);
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/Novel/v3/updateUserInfoV1.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (mListener != null) {
            // The nickname is saved only when a listener is set, so with a null listener the
            // preference stays unchanged.
            PreferencesUtil.getInstance(MyApp.mInstance).putString("nickName", userInfo.getNickName());
            mListener.responseSuccess(jsonObject.getString("value"), this);
        }
    }

    public ModelUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ModelUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
