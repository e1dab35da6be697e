/*
 * Holds the search keyword suggested by the server and tells one listener when a new one arrives.
 * startRequest fetches it asynchronously. Only the single-argument success callback stores the
 * result, and a failure or exception keeps the previous keyword.
 */
package com.lannezo.ytaonovel.manager;

import com.lannezo.ytaonovel.asynctask.HttpGetRecommendSearchKey;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;

public class RecommendSearchKeyManager {

    private static RecommendSearchKeyManager instance;
    private String searchKey;
    /**
     * Only one listener is held; setListener replaces it, and null stops notifications.
     */
    private OnSearchKeyListener listener;

    public static RecommendSearchKeyManager getInstance() {
        if (instance == null) {
            synchronized (RecommendSearchKeyManager.class) {
                instance = new RecommendSearchKeyManager();
            }
        }
        return instance;
    }

    private RecommendSearchKeyManager() {

    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Each call starts a new request; the keyword and listener are read when the response arrives,
     * not when the request starts.
     */
    public void startRequest() {
        HttpGetRecommendSearchKey.runTask(new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String data) {
                // A null or empty response keeps the current keyword and does not notify the
                // listener.
                if(data != null && data.length() > 0){
                    searchKey = data;
                    if(listener != null){
                        listener.onUpdate(searchKey);
                    }
                }
            }

            @Override
            public void responseSuccess(String data, HttpRequestBaseTask<String> task) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failedBean, Object tag) {

            }

            @Override
            public void responseException(Exception e, Object tag) {

            }
        });
    }

    public OnSearchKeyListener getListener() {
        return listener;
    }

    public void setListener(OnSearchKeyListener listener) {
        this.listener = listener;
    }

    public interface OnSearchKeyListener{
        void onUpdate(String newSearchKey);
    }
}
