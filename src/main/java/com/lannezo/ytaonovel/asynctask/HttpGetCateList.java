/*
 * Loads the list of book categories as ModelCate objects and delivers it to a listener. runTask
 * sends no query parameters: it attaches the listener and calls executeMyExecutor. parseJson reads
 * the "value" string and maps it with Gson.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelCate;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCateList extends HttpRequestBaseTask<List<ModelCate>> {
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/getBookTypeList.php";
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type listType = new TypeToken<List<ModelCate>>() {
        }.getType();
        Gson gson = new Gson();
        // There is no catch here, so a missing "value" key throws JSONException out of parseJson.
        // The one-argument responseSuccess passes the list without the task.
        List<ModelCate> dataList = gson.fromJson(jsonObject.getString("value"), listType);

        if (mListener != null) {
            mListener.responseSuccess(dataList);
        }
    }


    public static void runTask(OnHttpRequestListener<List<ModelCate>> mListener) {
        HttpGetCateList mTask = new HttpGetCateList();
        mTask.setListener(mListener);
        mTask.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
