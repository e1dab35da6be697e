/*
 * Fetches every channel of books shown for recommend tickets. runTask adds rBookRequest=1, marks
 * the task as a background request and starts it. parseJson reads the "value" string as a JSON
 * list of ModelRecommendChannel and marks each book as not local. It then passes the whole list,
 * with this task, to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取所有的页面的书本（推荐票中的书本）
 */
public class HttpGetRecommendTicketBooks extends HttpRequestBaseTask<List<ModelRecommendChannel>> {
    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getRecommendTicketBooks.php";
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        Type type = new TypeToken<List<ModelRecommendChannel>>() {
        }.getType();
        // Gson parses the string held in "value" rather than a nested JSON array; a missing
        // "value" key makes getString throw JSONException before any callback.
        List<ModelRecommendChannel> books = new Gson().fromJson(response.getString("value"), type);
        // 处理所有书
        for (ModelRecommendChannel channel : books) {
            // A channel whose book list is null is left as it is rather than dropped, so it still
            // reaches the listener.
            if (channel.getBooks() != null) {

                for (ModelBook book : channel.getBooks()) {
                    book.setLocalBook(false);    // 网络上拉取的都不是本地
                }
            }
        }

        if (mListener != null) {
            mListener.responseSuccess(books, this);
        }
    }

    /**
     * 主方法
     *
     * @param listener 回调对象
     */
    public static HttpGetRecommendTicketBooks runTask(OnHttpRequestListener<List<ModelRecommendChannel>> listener) {
        HttpGetRecommendTicketBooks task = new HttpGetRecommendTicketBooks();
        task.getUrlParameters().put("rBookRequest", "1");
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
        return task;
    }
}
