/*
 * Collects counts of clicks, reads, collections and showings per book and recommendation slot, and
 * sends them to the server in batches. The add methods merge counts into a map through
 * getRecommendData. A Handler loop started by the constructor writes the map to preferences every
 * 30 seconds while no upload is running. An upload moves every entry out of the map into a list;
 * on success it saves what was recorded since, and on failure it merges the list back.
 * loadNotUploadData reads the saved copy back into the map and starts an upload.
 */
package com.lannezo.ytaonovel.manager;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpUploadRecommendData;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.model.ModelRecommendData;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 推荐数据管理类
 */
public class RecommendDataManager {

    private static RecommendDataManager instance;
    /**
     * Pending counts not yet handed to an upload, keyed "bookId_recommendPos"; for book 12 on slot
     * "本周爆款" the key is "12_本周爆款".
     */
    private HashMap<String, ModelRecommendData> mHash = new HashMap<String, ModelRecommendData>();
    private long lastUploadTime;
    private boolean isUploading;
    private Handler mHandler = new Handler();
    /**
     * Only saves and reposts itself, so it runs every 30 seconds with nothing in this class
     * removing it; uploads start only from forceUploadData or loadNotUploadData.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(!isUploading){
                saveNotUploadData();
            }
            mHandler.postDelayed(this,30 * 1000);
        }
    };

    /**
     * The first call creates the instance, which also starts the periodic save loop.
     */
    public static RecommendDataManager getInstance() {
        if (instance == null) {
            synchronized (RecommendDataManager.class) {
                instance = new RecommendDataManager();
            }
        }
        return instance;
    }

    /**
     * Maps a home channel to the slot name used in reports. Two fixed channel ids are checked
     * before the title. "主编强推" and "好书推荐" both become "完结主编精选", and "周末特别推荐" becomes "特别推荐". A
     * null channel, a null title or any other title gives null.
     */
    public static String getRecommendPos(ModelRecommendChannel channel){
        if(channel == null) return null;
        if(channel.getId() == 8000002) return "签到领点赞票";
        if(channel.getId() == 8000001) return "签到领阅币";
        String title = channel.getTitle();
        if(title == null) return null;
        if(title.equals("今日必读")) return "今日必读";
        if(title.equals("精选好书")) return "精选好书";
        if(title.equals("小编推荐")) return "小编推荐";
        if(title.equals("周末特别推荐")) return "特别推荐";
        if(title.equals("主编强推") || title.equals("好书推荐")) return "完结主编精选";
        if(title.equals("本周爆款")) return "本周爆款";
        return null;
    }

    private RecommendDataManager(){
        mHandler.postDelayed(mRunnable,30 * 1000);
    }

    /**
     * 记录推荐位上一本书的点击、阅读和收藏次数, 等待上传
     */
    public void addRecommendData(int bookId,String recommendPos,int clickCount,int readCount,int collectCount){
        ModelRecommendData data = getRecommendData(bookId, recommendPos);
        data.setClickCount(data.getClickCount() + clickCount);
        data.setReadCount(data.getReadCount() + readCount);
        data.setCollectCount(data.getCollectCount() + collectCount);
    }

    /**
     * 记录推荐位上一本书的露出次数, 等待上传
     */
    public void addRecommendDataShow(int bookId,String recommendPos){
        ModelRecommendData data = getRecommendData(bookId, recommendPos);
        data.setShowCount(data.getShowCount() + 1);
    }

    /**
     * Returns the stored entry for the book and slot, or creates and stores one, so repeated adds
     * for the same pair accumulate on one object.
     */
    private ModelRecommendData getRecommendData(int bookId,String recommendPos){
        // 与 loadNotUploadData 相同的键
        String key = bookId + "_" + recommendPos;
        ModelRecommendData data = mHash.get(key);
        if(data == null){
            data = new ModelRecommendData();
            data.setBookId(bookId);
            data.setRecommendPos(recommendPos);
            mHash.put(key,data);
        }
        return data;
    }

    /**
     * isUploading keeps a second batch from starting before the first batch's callbacks have run.
     */
    private void startUploadRequest(){
        if(isUploading) return;
        isUploading = true;
        Set<String> set = mHash.keySet();
        final List<ModelRecommendData> list = new ArrayList<ModelRecommendData>();
        for(String key : set){
            list.add(mHash.get(key));
        }
        // 已放入 list 的数据移出 map, 上传期间新增的计数记到新的对象上
        mHash.clear();

        HttpUploadRecommendData.runTask(list, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String s) {
            }

            @Override
            public void responseSuccess(String tag, HttpRequestBaseTask<String> task) {
                // On success the uploaded entries are already out of the map and only counts added
                // since then are stored, so the saved copy will not resend uploaded entries.
                isUploading = false;
                lastUploadTime = System.currentTimeMillis();
                saveNotUploadData();
            }

            @Override
            public void responseFailed(ModelHttpFailed failedBean, Object tag) {
                // On failure the entries are put back into the map, so the next forceUploadData
                // call or app start sends them again.
                isUploading = false;
                restoreData(list);
            }

            @Override
            public void responseException(Exception e, Object tag) {
                isUploading = false;
                restoreData(list);
            }
        });
    }

    /**
     * Adds each failed entry onto the current entry for its key rather than replacing it; if 3
     * clicks for "12_本周爆款" failed and 2 more were recorded meanwhile, the entry ends with 5.
     */
    private void restoreData(List<ModelRecommendData> list){
        for(ModelRecommendData old : list){
            ModelRecommendData data = getRecommendData(old.getBookId(), old.getRecommendPos());
            data.setClickCount(data.getClickCount() + old.getClickCount());
            data.setReadCount(data.getReadCount() + old.getReadCount());
            data.setCollectCount(data.getCollectCount() + old.getCollectCount());
            data.setShowCount(data.getShowCount() + old.getShowCount());
        }
    }

    /**
     * Overwrites the stored JSON array with the current map, so entries taken out by an upload are
     * not in it; an empty map stores an empty array.
     */
    public void saveNotUploadData(){
        Set<String> hashKeys = mHash.keySet();
        List list = new ArrayList();
        for(String key : hashKeys){
            list.add(mHash.get(key));
        }
        String toJson = new Gson().toJson(list);
        PreferencesUtil.getInstance(MyApp.mInstance).putString("recommendNotUploadData", toJson);
    }

    public void loadNotUploadData(){
        String string = PreferencesUtil.getInstance(MyApp.mInstance).getString("recommendNotUploadData");
        // Nothing has been saved, so there is nothing to load or upload.
        if(string.length() == 0) return;
        try{
            Type type = new TypeToken<List<ModelRecommendData>>() {}.getType();
            List<ModelRecommendData> newList = new Gson().fromJson(string, type);
            // put replaces any entry already in the map under the same key instead of adding its
            // counts.
            for(ModelRecommendData data : newList){
                String key = data.getBookId() + "_" + data.getRecommendPos();
                mHash.put(key,data);
            }
            forceUploadData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void forceUploadData(){
        // An empty map sends nothing and leaves isUploading unchanged.
        if(mHash.keySet().size() == 0) return;
        startUploadRequest();
    }
}
