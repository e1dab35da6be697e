/*
 * Fetches the home page's new-novel channels, each of which may carry a list of books, and passes
 * them to the listener with this task. runTask sets only the type1 parameter, chosen from
 * BusinessUtil.likeFemale. parseJson parses "value" with Gson and flags every book in every
 * channel as not local before the callback.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetHomeNewNovelList extends HttpRequestBaseTask<List<ModelRecommendChannel>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v21/getHomeNewNovelList.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {

        String obj = jsonObject.getString("value");

        Type type = new TypeToken<List<ModelRecommendChannel>>() {
        }.getType();
        // There is no try/catch, so a malformed "value" string throws here and the listener is not
        // called.
        List<ModelRecommendChannel> list = new Gson().fromJson(obj, type);

        // Channels whose getBooks returns null are skipped; for all other channels, every book
        // gets setLocalBook(false).
        for (ModelRecommendChannel modelRecommendChannel : list) {
            if (modelRecommendChannel.getBooks() != null) {
                for (ModelBook book : modelRecommendChannel.getBooks()) {
                    book.setLocalBook(false);
                }
            }
        }

        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }

    public static void runTask(OnHttpRequestListener<List<ModelRecommendChannel>> listener) {
        HttpGetHomeNewNovelList task = new HttpGetHomeNewNovelList();

        // "2" when likeFemale is true and "1" otherwise; this is the same choice
        // HttpGetFreeEndBookList makes with an if/else.
        String female = BusinessUtil.likeFemale() ? "2" : "1";
        task.getUrlParameters().put("type1", female);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }
}
