/*
 * Fetches the user's own profile, decrypts and parses it on a separate thread, then stores it in
 * AccountManager and notifies the listener through a Handler. parseJson starts a new Thread that
 * runs Cryptor.decode on the "value" string, deserializes the result into userInfo and posts
 * message 1 to mHandler; handleMessage then saves userInfo as the current account and calls
 * responseSuccess. userInfo is the field both threads share, and it is written before the message
 * is sent.
 */
package com.lannezo.ytaonovel.asynctask;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyInfo extends HttpRequestBaseTask<ModelUserInfo> {

    private ModelUserInfo userInfo;

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/Novel/v3/getMyInfoV1.php";
    }

    @Override
    protected void parseJson(final JSONObject jsonObject) throws JSONException {
        // parseJson returns at once; the result arrives later, through mHandler.
        new Thread(){
            @Override
            public void run() {
                try{
                    String value = Cryptor.decode(jsonObject.getString("value"));
                    Gson gson = new Gson();
                    userInfo = gson.fromJson(value, ModelUserInfo.class);
                    mHandler.sendEmptyMessage(1);
                }catch (Exception e){
                    // On any failure nothing is posted, so AccountManager keeps its earlier user
                    // info and the listener hears nothing.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * task, so handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            AccountManager.getInstance().setUserInfo(userInfo);
            if (mListener != null){
                mListener.responseSuccess(userInfo);
            }
        }
    };

    public static void runTask(String openId, OnHttpRequestListener<ModelUserInfo> listener){
        HttpGetMyInfo task = new HttpGetMyInfo();
        // openId comes from the caller, not from AccountManager; this task is the one that sets
        // AccountManager's user info in handleMessage.
        task.getUrlParameters().put("openId", openId);
        task.getUrlParameters().put("floatCoin", "1");
        task.setListener(listener);
        task.executeMyExecutor();
    }

    public ModelUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ModelUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
