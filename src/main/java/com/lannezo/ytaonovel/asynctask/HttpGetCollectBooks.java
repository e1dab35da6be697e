/*
 * Fetches one page of the current user's collected books and hands them to a listener as
 * ModelOnlineBookReadHistory objects. runTask fills the URL parameters and starts the task.
 * parseJson reads the "value" string, passes it through BusinessUtil.decodeKeyForObject and lets
 * Gson build the list.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelOnlineBookReadHistory;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCollectBooks extends HttpRequestBaseTask<List<ModelOnlineBookReadHistory>>{

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/YtaoNovel/getCollectBooks.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {

        // getString throws a JSONException when the response has no "value" key, so parseJson
        // stops before the listener is called.
        String value = json.getString("value");
        value = BusinessUtil.decodeKeyForObject(value);
        Type type = new TypeToken<List<ModelOnlineBookReadHistory>>(){}.getType();
        // Gson's result replaces this list, and a parse failure rethrows, so this empty list
        // itself never reaches the listener.
        List<ModelOnlineBookReadHistory> list = new ArrayList<>();
        Gson gson = new Gson();
        // If parsing throws, the exception is printed and rethrown as a JSONException, so a bad
        // payload is reported as a failed request.
        try {
            list = gson.fromJson(value,type);
        } catch (Exception e){
            e.printStackTrace();
            throw new JSONException("Unable to parse collected books: " + e.getMessage());
        }
        if (mListener != null) {
            mListener.responseSuccess(list);
        }
    }

    public static void runTask(int page,int size, OnHttpRequestListener<List<ModelOnlineBookReadHistory>> listener) {
        HttpGetCollectBooks task = new HttpGetCollectBooks();
        // openId is sent only for a bound account, and this path expects getUserInfo() to be
        // non-null whenever isBindAccount() is true.
        if (BusinessUtil.isBindAccount()) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        // Numbers are sent as strings, e.g. page 2 and size 20 become "2" and "20".
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        task.setListener(listener);
        task.executeMyExecutor();
    }
}
