/*
 * Fetches a page of the signed-in user's coin purchase history and hands it to a listener as
 * ModelBuyCoinHistory objects. runTask adds page and size, plus the openId when AccountManager has
 * user info, then calls executeMyExecutor. parseJson converts the "value" field with Gson and
 * falls back to an empty list if parsing throws.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBuyCoinHistory;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBuyCoinHistory extends HttpRequestBaseTask<List<ModelBuyCoinHistory>> {
    private int type;

    public static void runTask(int page, int size, OnHttpRequestListener<List<ModelBuyCoinHistory>> listener) {
        HttpGetBuyCoinHistory mTask = new HttpGetBuyCoinHistory();
        mTask.getUrlParameters().put("page", page + "");
        mTask.getUrlParameters().put("size", size + "");
        // Without user info the openId key is left out entirely, so the request is sent with no
        // account identifier.
        if (AccountManager.getInstance().getUserInfo() != null) {
            mTask.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        mTask.setListener(listener);
        mTask.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/YtaoNovel/getBuyCoinHistory.php";
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type bookListType = new TypeToken<List<ModelBuyCoinHistory>>() {
        }.getType();
        List<ModelBuyCoinHistory> mBookInfoList = new ArrayList<>();
        Gson gson = new Gson();
        // Errors from a missing key or malformed JSON are printed and swallowed, so the listener
        // still receives the empty list. A JSON null value yields null instead.
        try {
            mBookInfoList = gson.fromJson(jsonObject.getString("value"), bookListType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mListener != null) {
            mListener.responseSuccess(mBookInfoList, this);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
