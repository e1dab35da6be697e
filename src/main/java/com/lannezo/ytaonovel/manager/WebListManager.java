/*
 * Fetches a list of web entries from the server, at most one successful load per instance, and
 * hands out a random one as a banner. startRequest is skipped for the "k-googleplay" channel,
 * while a request is running, and after one has succeeded. getOneBannerAd picks a random entry and
 * returns it only when it has a banner image and a low display count.
 */
package com.lannezo.ytaonovel.manager;

import com.lannezo.ytaonovel.asynctask.HttpGetWebList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.model.ModelWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WebListManager {

    private static WebListManager instance;
    private List<ModelWeb> mWebs = new ArrayList<>();
    private boolean requested;
    private boolean requesting;

    public static WebListManager getInstance() {
        if (instance == null) {
            synchronized (WebListManager.class) {
                instance = new WebListManager();
            }
        }
        return instance;
    }

    public List<ModelWeb> getWebs() {
        return mWebs;
    }

    public void setWebs(List<ModelWeb> webs) {
        this.mWebs = webs;
    }

    public void startRequest(){
        if(GlobalManager.getInstance().getChannelId().equals("k-googleplay")) return;
        // requested stays true after a successful load, so the list is fetched only once;
        // requesting drops repeat calls while one is pending.
        if(requested) return;
        if(requesting) return;
        requesting = true;
        HttpGetWebList.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelWeb>>() {
            @Override
            public void responseSuccess(List<ModelWeb> modelWebs) {
                requesting = false;
                requested = true;
                // Only this callback marks the list as loaded and appends to it; the two-argument
                // success only clears requesting, so a later call requests again.
                mWebs.addAll(modelWebs);
            }

            @Override
            public void responseSuccess(List<ModelWeb> modelWebs, HttpRequestBaseTask<List<ModelWeb>> task) {
                requesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failedBean, Object tag) {
                requesting = false;
            }

            @Override
            public void responseException(Exception e, Object tag) {
                requesting = false;
            }
        });
    }

    /**
     * Returns null while GlobalManager reports isAppAudit true. Otherwise it makes a single random
     * pick and does not try another entry. With 4 entries, nextInt(4) gives an index from 0 to 3.
     * That entry is returned only if its banner image is non-empty and its display count is 10 or
     * less; otherwise the result is null.
     */
    public ModelWeb getOneBannerAd(){
        if(mWebs == null || mWebs.size() == 0) return null;
        if(GlobalManager.getInstance().isAppAudit()) return null;
        int size = mWebs.size();
        Random random = new Random();
        int selectIndex = random.nextInt(size);
        ModelWeb modelWeb = mWebs.get(selectIndex);
        if(modelWeb.getBannerImage() == null || modelWeb.getBannerImage().length() == 0) return null;

        if(modelWeb.getDisplayCount() <= 10){
            return modelWeb;
        }
        return null;
    }
}
