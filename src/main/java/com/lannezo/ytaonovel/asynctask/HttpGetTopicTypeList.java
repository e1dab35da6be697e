/*
 * Requests the topic type list with no query parameters and passes the parsed list, together with
 * the task, to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelTopicType;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetTopicTypeList extends HttpRequestBaseTask<List<ModelTopicType>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/getTopicTypeList.php";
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
        // Here value is plain JSON text given straight to Gson with no decode step; a missing
        // value key throws JSONException out of parseJson and the listener is not called.
        String encodeValue = json.getString("value");
        Type listType = new TypeToken<List<ModelTopicType>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelTopicType> valueList = gson.fromJson(encodeValue, listType);
        if (mListener != null) {
            mListener.responseSuccess(valueList, this);
        }
    }

    public static void runTask(OnHttpRequestListener<List<ModelTopicType>> listener) {
        HttpGetTopicTypeList task = new HttpGetTopicTypeList();
        task.setListener(listener);
        task.executeMyExecutor();
    }
}
