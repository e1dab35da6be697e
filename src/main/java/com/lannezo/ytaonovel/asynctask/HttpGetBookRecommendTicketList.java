/*
 * Fetches a page of recommend-ticket records for one book and gives them to a listener as
 * ModelRecommendTicketPlayer objects. runTask sends bookId, page and size as URL parameters and
 * calls executeMyExecutor. parseJson converts the "value" field with Gson.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelRecommendTicketPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBookRecommendTicketList extends HttpRequestBaseTask<List<ModelRecommendTicketPlayer>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getBookRecommendTicketList.php";
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type bookListType = new TypeToken<List<ModelRecommendTicketPlayer>>() {
        }.getType();
        // Starts as an empty list so that if getString or Gson throws below, the catch leaves this
        // list in place. The listener then still gets a success call with no records.
        List<ModelRecommendTicketPlayer> mBookInfoList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            mBookInfoList = gson.fromJson(jsonObject.getString("value"), bookListType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mListener != null) {
            // This uses the one-argument responseSuccess, so the listener does not receive the
            // task instance from this call.
            mListener.responseSuccess(mBookInfoList);
        }
    }


    public static void runTask(int bookId, int page, int size, OnHttpRequestListener<List<ModelRecommendTicketPlayer>> mListener) {
        HttpGetBookRecommendTicketList mTask = new HttpGetBookRecommendTicketList();
        mTask.getUrlParameters().put("bookId", bookId + "");
        mTask.getUrlParameters().put("page", page + "");
        mTask.getUrlParameters().put("size", size + "");
        mTask.setListener(mListener);
        mTask.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
