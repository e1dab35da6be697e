/*
 * Requests the VIP rights list as strings and keeps the price text from the ext key on the task.
 * runTask flags the request as a background request and returns the task, so the caller can keep
 * it and read getPrice once the listener has been called.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetVipRights extends HttpRequestBaseTask<List<String>> {
    private String price;

    @Override
    protected String getUrl() {
        String findUrl = ConstantsUtil.URL_BASE + "/BestNovel/getVipRightsV2.php";
        return findUrl;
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
        // ext is read outside any try, so if it is missing JSONException escapes and the listener
        // is never called; value, by contrast, falls back to an empty list.
        price = json.getString("ext");
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        List<String> valueList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            String encodeValue = json.getString("value");
            valueList = gson.fromJson(encodeValue, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(valueList, this);
        }
    }

    public static HttpGetVipRights runTask(OnHttpRequestListener<List<String>> listener) {
        HttpGetVipRights task = new HttpGetVipRights();
        Map<String, String> params = task.getUrlParameters();
        // The app parameter is a fixed value, the same one the web list request sends.
        params.put("app", "ytaonovel");
        task.setBackgroundRequest(true);
        task.setListener(listener);
        task.executeMyExecutor();
        return task;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
