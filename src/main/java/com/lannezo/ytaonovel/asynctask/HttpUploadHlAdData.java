/*
 * Uploads ad data records as a POST form field "data" holding the URL-encoded Gson JSON of a list,
 * with kp as a URL parameter. The single-record runTask wraps its argument in a one-element list
 * and calls the list overload, so both overloads share one request path. The listener gets the
 * server's "value" string and the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.model.ModelKpAdData;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传广告数据
 * 
 * 
 */
public class HttpUploadHlAdData extends HttpRequestBaseTask<String> {

    /**
     * The list is stored as passed to runTask, not copied, and is serialized when the body is
     * built.
     */
    private List<ModelKpAdData> array;

    /**
     * 上传广告数据列表
     * 
     * @param list
     * @param kp
     * @param listener
     */
    public static void runTask(List<ModelKpAdData> list, int kp, OnHttpRequestListener<String> listener) {
        HttpUploadHlAdData task = new HttpUploadHlAdData();
        task.getUrlParameters().put("kp", (kp) + "");
        task.setArray(list);
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
    }

    /**
     * 上传单条广告数据
     * 
     * @param data
     * @param kp
     * @param listener
     */
    public static void runTask(ModelKpAdData data, int kp, OnHttpRequestListener<String> listener) {
        // A null data argument is still added, so the body becomes "data=" plus the encoding of
        // "[null]".
        List<ModelKpAdData> list = new ArrayList<ModelKpAdData>();
        list.add(data);
        runTask(list, kp, listener);
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    public String getStringEntryPostData() {
        Gson gson = new Gson();
        // A null list serializes to "null" and an empty list to "[]". For example, "[]" encodes to
        // "%5B%5D", giving the body "data=%5B%5D".
        String json = gson.toJson(array);
        try {
            json = URLEncoder.encode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the raw JSON is sent unencoded.
            e.printStackTrace();
        }
        return "data=" + json;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/admin/api/uploadHlAdData2.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(jsonObject.getString("value"), this);
        }
    }

    public List<ModelKpAdData> getArray() {
        return array;
    }

    public void setArray(List<ModelKpAdData> array) {
        this.array = array;
    }
}
