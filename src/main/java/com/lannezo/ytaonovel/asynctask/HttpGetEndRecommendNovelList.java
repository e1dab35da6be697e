/*
 * Loads pages of end-of-book recommendation channels for the reader's preference. runTask records
 * the page on the task as well as in the URL, because parseJson branches on it. Page 0 carries an
 * extra leading entry with marquee books, which is split off into mPaoMaDengs and read through
 * getPaoMaDengs(). Every page yields a list of ModelRecommendChannel that goes to the listener
 * together with the task. All parsed books are marked as not local.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelPaoMaDeng;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetEndRecommendNovelList extends HttpRequestBaseTask<List<ModelRecommendChannel>> {

    private List<ModelPaoMaDeng> mPaoMaDengs;

    public static HttpGetEndRecommendNovelList runTask(int page, OnHttpRequestListener<List<ModelRecommendChannel>> listener) {
        HttpGetEndRecommendNovelList task = new HttpGetEndRecommendNovelList();
        String type = BusinessUtil.likeFemale()?"2":"1";
        task.getUrlParameters().put("type1", type);
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("rBookRequest", "1");
        task.setListener(listener);
        // setPage is needed because parseJson reads the page field, not the URL parameter. Without
        // it the field stays 0 and every response would be handled as page 0.
        task.setPage(page);
        task.executeMyExecutor();
        return task;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/YtaoNovel/getEndRecommendNovelList.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        Gson gson = new Gson();
        String value;
        // Only page 0 is restructured. Other pages are a plain channel array, and mPaoMaDengs
        // stays null for them.
        if(page == 0) {
            value = json.getString("value");
            value = BusinessUtil.decodeKeyForObject(value);

            // first page: the first entry holds the marquee books, the rest are channels
            JSONArray jsonArray = new JSONArray(value);
            JSONArray jsonArray1 = new JSONArray();
            // E.g. a decoded array of four entries gives marquee books from index 0 and three
            // channels from indexes 1 to 3, written into a new array. An empty array yields no
            // marquee list and an empty channel list.
            for (int i = 0; i < jsonArray.length(); i++) {
                if (i == 0) {
                    Type listBooks = new TypeToken<List<ModelPaoMaDeng>>() {
                    }.getType();
                    // Index 0 must hold a "books" key, or getString throws and the whole page
                    // fails.
                    String objStr = jsonArray.getJSONObject(i).getString("books");
                    mPaoMaDengs =  gson.fromJson(objStr,listBooks);
                    for (ModelPaoMaDeng paoMaDeng : mPaoMaDengs) {
                        ModelBook book = paoMaDeng.getBook();
                        if (book != null) {
                            book.setLocalBook(false);
                        }
                    }
                }else{
                    jsonArray1.put(jsonArray.getJSONObject(i));
                }
            }
            value = jsonArray1.toString();
        }else{
            value = json.getString("value");
            value = BusinessUtil.decodeKeyForObject(value);
        }

        Type type = new TypeToken<List<ModelRecommendChannel>>() {}.getType();
        List<ModelRecommendChannel> list= gson.fromJson(value, type);
        // Channels whose books are null are skipped, and every other book is flagged as non-local,
        // like the marquee books above.
        for (ModelRecommendChannel channel : list) {
            if (channel.getBooks() != null) {
                List<ModelBook> books = channel.getBooks();
                for (ModelBook book : books) {
                    book.setLocalBook(false);
                }
            }
        }
        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }

    public List<ModelPaoMaDeng> getPaoMaDengs() {
        return mPaoMaDengs;
    }

    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
