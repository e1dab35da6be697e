/*
 * Fetches a page of ranked novels from the server and hands the decoded list of ModelBook objects
 * to a listener. Each of the three static entry points builds a task, fills its URL parameter map
 * with paging and optional filters, attaches the listener and calls executeMyExecutor. When
 * parseJson is given the response object, it decodes the "value" string through
 * BusinessUtil.decodeKeyForObject, parses it with Gson and passes the list on. The overloads
 * differ only in which filter keys they send: type2 and type3 for category and style, tag for the
 * provider, or author.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBestNovelList extends HttpRequestBaseTask<List<ModelBook>> {
    /**
     * Label chosen by the caller and read back through getRequestTag; the listener receives the
     * task as its second argument and can use it to match the response to its request.
     * runTaskAuthor never sets it, so it is null there.
     */
    private String requestTag;

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/YtaoNovel/getBestNovelList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        // The "value" field arrives encoded, so it goes through decodeKeyForObject before Gson
        // sees it; getString throws JSONException if the key is absent.
        String jsonString = BusinessUtil.decodeKeyForObject(jsonObject.getString("value"));
        Type listType = new TypeToken<List<ModelBook>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelBook> dataList = gson.fromJson(jsonString, listType);
        // Gson returns null for an empty or "null" document. Substituting an empty list means this
        // path never hands the listener a null list.
        if (dataList == null) {
            dataList = new ArrayList<ModelBook>();
        }
        for (ModelBook book : dataList) {
            // Marks each parsed book as not local (setLocalBook false).
            book.setLocalBook(false);
        }
        if (mListener != null) {
            mListener.responseSuccess(dataList, this);
        }
    }


    public static void runTask(String requestTag, int page, int size, String category, String style, String sort,
                               int isOver, OnHttpRequestListener<List<ModelBook>> mListener) {
        HttpGetBestNovelList mTask = new HttpGetBestNovelList();
        mTask.setRequestTag(requestTag);
        // Numbers are sent as decimal strings; for example, page 2 and size 20 become "2" and
        // "20".
        mTask.getUrlParameters().put("page", page + "");
        mTask.getUrlParameters().put("size", size + "");
        // Null filters are left out of the map rather than sent as empty values.
        if (category != null) {
            mTask.getUrlParameters().put("type2", category);
        }
        if (style != null) {
            mTask.getUrlParameters().put("type3", style);
        }
        if (sort != null) {
            mTask.getUrlParameters().put("sort", sort);
        }
        // A negative isOver, such as -1, leaves the "end" key out of the request entirely. A value
        // of 0 or higher is sent as its decimal string.
        if (isOver >= 0) {
            mTask.getUrlParameters().put("end", isOver + "");
        }
        mTask.setListener(mListener);
        mTask.executeMyExecutor();
    }

    public static void runTask(String requestTag, int page, int size, String providerName, String sort, int isOver,
                               OnHttpRequestListener<List<ModelBook>> mListener) {
        HttpGetBestNovelList mTask = new HttpGetBestNovelList();
        mTask.setRequestTag(requestTag);
        mTask.getUrlParameters().put("page", page + "");
        mTask.getUrlParameters().put("size", size + "");
        if (providerName != null) {
            mTask.getUrlParameters().put("tag", providerName);
        }
        if (sort != null) {
            mTask.getUrlParameters().put("sort", sort);
        }
        if (isOver >= 0) {
            mTask.getUrlParameters().put("end", isOver + "");
        }
        mTask.setListener(mListener);
        mTask.executeMyExecutor();
    }

    public static void runTaskAuthor(int page, int size, String author, String sort, int isOver,
                                     OnHttpRequestListener<List<ModelBook>> mListener) {
        HttpGetBestNovelList mTask = new HttpGetBestNovelList();
        mTask.getUrlParameters().put("page", page + "");
        mTask.getUrlParameters().put("size", size + "");
        if (author != null) {
            mTask.getUrlParameters().put("author", author);
        }
        if (sort != null) {
            mTask.getUrlParameters().put("sort", sort);
        }
        if (isOver >= 0) {
            mTask.getUrlParameters().put("end", isOver + "");
        }
        mTask.setListener(mListener);
        mTask.executeMyExecutor();
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
