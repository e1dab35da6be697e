/*
 * Loads the first recommended books for the reader's preference as a background request, sending
 * type1 "2" when BusinessUtil.likeFemale() is true and "1" otherwise. parseJson decodes "value",
 * parses it into ModelBook objects, marks every one as not local and passes the list with the task
 * to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetFirstRecommendBooks extends HttpRequestBaseTask<List<ModelBook>> {
    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/YtaoNovel/getFirstRecommendBooks.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        String value = json.getString("value");
        value = BusinessUtil.decodeKeyForObject(value);
        Type type = new TypeToken<List<ModelBook>>() {}.getType();
        Gson gson = new Gson();
        // Exceptions from a missing key or malformed JSON are not caught here, so on such a
        // response the listener is skipped.
        List<ModelBook> list = gson.fromJson(value, type);
        for (ModelBook modelBook : list) {
            modelBook.setLocalBook(false);
        }
        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }

    public static void runTask(OnHttpRequestListener<List<ModelBook>> listener) {
        HttpGetFirstRecommendBooks task = new HttpGetFirstRecommendBooks();
        task.setListener(listener);
        String type = BusinessUtil.likeFemale()?"2":"1";
        task.getUrlParameters().put("type1", type);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }
}
