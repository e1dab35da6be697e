/*
 * Requests the web list for this app as a background request and passes the parsed list to the
 * listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelWeb;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetWebList extends HttpRequestBaseTask<List<ModelWeb>> {
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/getWebList.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        Type listType = new TypeToken<List<ModelWeb>>() {
        }.getType();
        // Starts empty, so a missing or malformed value still reaches the listener as an empty
        // list.
        List<ModelWeb> valueList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            String encodeValue = json.getString("value");
            valueList = gson.fromJson(encodeValue, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            // Uses the one-argument responseSuccess, so the listener gets the list without the
            // task.
            mListener.responseSuccess(valueList);
        }
    }

    public static void runTask(OnHttpRequestListener<List<ModelWeb>> listener) {
        HttpGetWebList task = new HttpGetWebList();
        task.setListener(listener);
        task.setBackgroundRequest(true);
        Map<String, String> params = task.getUrlParameters();
        params.put("app", "ytaonovel");
        task.executeMyExecutor();
    }
}
