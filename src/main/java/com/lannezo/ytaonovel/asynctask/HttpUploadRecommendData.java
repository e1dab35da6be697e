/*
 * Posts recommendation records as a form field "data" containing the URL-encoded Gson JSON of the
 * list, and passes the server's "value" string and the task to the listener. No URL parameters are
 * added, so the list in the body is the whole request payload.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.model.ModelRecommendData;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传推荐数据
 * 
 */
public class HttpUploadRecommendData extends HttpRequestBaseTask<String> {

    /**
     * Set by runTask before execution and read only when the body is built; the list is held by
     * reference.
     */
    private List<ModelRecommendData> dataArray;

    @Override
    public String getStringEntryPostData() {
        Gson gson = new Gson();
        String json = gson.toJson(dataArray);
        try {
            // Encoding keeps characters such as "&" and "=" inside the JSON from splitting the
            // form field. For example, {"a":1} becomes %7B%22a%22%3A1%7D.
            json = URLEncoder.encode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "data=" + json;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/admin/api/uploadRecommendData.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(jsonObject.getString("value"), this);
        }
    }

    /**
     * 上传推荐数据
     * 
     * @param list
     * @param listener
     */
    public static void runTask(List<ModelRecommendData> list, OnHttpRequestListener<String> listener) {
        HttpUploadRecommendData task = new HttpUploadRecommendData();
        task.setDataArray(list);
        task.setBackgroundRequest(true);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    public List<ModelRecommendData> getDataArray() {
        return dataArray;
    }

    public void setDataArray(List<ModelRecommendData> dataArray) {
        this.dataArray = dataArray;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

}
