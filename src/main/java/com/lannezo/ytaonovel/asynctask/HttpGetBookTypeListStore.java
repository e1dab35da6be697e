/*
 * Loads the book-type list for the store and delivers it to a listener. runTask only attaches the
 * listener and calls executeMyExecutor, because this request carries no URL parameters. parseJson
 * maps the "value" field to a List of ModelBookType with Gson.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBookType;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBookTypeListStore extends HttpRequestBaseTask<List<ModelBookType>> {

    public static void runTask(OnHttpRequestListener<List<ModelBookType>> mListener) {
        HttpGetBookTypeListStore mTask = new HttpGetBookTypeListStore();
        mTask.setListener(mListener);
        mTask.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/YtaoNovel/getTypeListStore.php";
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type bookListType = new TypeToken<List<ModelBookType>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelBookType> mBookTypeList = new ArrayList<>();
        // Any failure, including a missing "value" key, is printed and swallowed, leaving the
        // empty list from above. An explicit JSON null still replaces that list with null.
        try {
            mBookTypeList = gson.fromJson(jsonObject.getString("value"), bookListType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(mBookTypeList, this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
