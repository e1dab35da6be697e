/*
 * Fetches the list of reward apps and hands it to the listener. runTask sets the listener and
 * starts the task with no URL parameters. parseJson reads "value" as a JSON list of
 * ModelAppReward.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelAppReward;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取打赏的app列表
 */
public class HttpGetRewardAppList extends HttpRequestBaseTask<List<ModelAppReward>> {


    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/getRewardAppList.php";
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ModelAppReward>>() {
        }.getType();
        // The list starts empty, so if "value" is missing or fails to parse, the exception is
        // printed and the listener still receives an empty list.
        List<ModelAppReward> rewards = new ArrayList<ModelAppReward>();
        try {
            rewards = gson.fromJson(response.getString("value"), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(rewards, this);
        }
    }

    /**
     * 主方法
     *
     * @param listener 回调对象
     */
    public static void runTask(OnHttpRequestListener<List<ModelAppReward>> listener) {
        // No background flag is set and nothing is returned, so the caller keeps no handle to the
        // task.
        HttpGetRewardAppList task = new HttpGetRewardAppList();
        task.setListener(listener);
        task.executeMyExecutor();
    }
}
