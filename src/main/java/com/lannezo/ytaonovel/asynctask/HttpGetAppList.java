/*
 * Fetches a list of apps with no request parameters and hands it to the listener together with the
 * task. Gson parses the "value" string into ModelApp objects, and if that fails an empty list is
 * delivered instead. The task opts into retries through retryRequest.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelApp;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取应用列表
 */
public class HttpGetAppList extends HttpRequestBaseTask<List<ModelApp>>{
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE+"/BestNovel/getAppList.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<ModelApp>>(){}.getType();
        // Default result, kept if Gson throws below.
        List<ModelApp> list = new ArrayList<>();
        try {
            list=gson.fromJson(object.getString("value"), listType);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(mListener!=null){
            mListener.responseSuccess(list,this);
        }
    }

    public static void runTask(OnHttpRequestListener<List<ModelApp>> listener){
        HttpGetAppList task = new HttpGetAppList();
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }
}
