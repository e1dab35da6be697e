/*
 * Pages through the reward list, optionally filtered by book and by user. runTask adds bookId and
 * openId only when they are non-null, always adds page and size, and starts the task. parseJson
 * decodes "value" as a list of ModelRewardNovel. It hands the list to the single-argument
 * responseSuccess, so this listener gets no reference to the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelRewardNovel;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取打赏列表
 */
public class HttpGetRewardList extends HttpRequestBaseTask<List<ModelRewardNovel>> {

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/Novel/v3/getRewardList3.php";
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        Type type = new TypeToken<List<ModelRewardNovel>>() {
        }.getType();
        // The list starts empty, so a missing or malformed "value" reaches the listener as an
        // empty list after its stack trace is printed.
        List<ModelRewardNovel> books = new ArrayList<ModelRewardNovel>();
        Gson gson = new Gson();
        try {
            books = gson.fromJson(response.getString("value"), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(books);
        }
    }

    /**
     * 主方法
     *
     * @param bookId   作品id（为null时不传）
     * @param openId   openId（为null时不传）
     * @param listener 回调对象
     */
    public static void runTask(String bookId, String openId, int page, int size,
                               OnHttpRequestListener<List<ModelRewardNovel>> listener) {
        HttpGetRewardList task = new HttpGetRewardList();
        // Null means the filter is not sent; for example runTask(null, id, 1, 20, l) sends only
        // openId, page=1 and size=20.
        if (bookId != null) {
            task.getUrlParameters().put("bookId", bookId);
        }
        if (openId != null) {
            task.getUrlParameters().put("openId", openId);
        }
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        task.setListener(listener);
        task.executeMyExecutor();
    }

}
