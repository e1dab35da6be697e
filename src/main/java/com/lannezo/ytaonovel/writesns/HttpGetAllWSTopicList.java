/*
 * Fetches one page of topics and, when the response includes it, a list of books. runTask sends
 * the paging, type, essence and sort filters, with rBookRequest fixed at "1", plus the open id
 * when a user is logged in. parseJson decodes "value" into the topic list and "books" into the
 * books field. Only after that does it call the listener with the task, so getBooks already holds
 * the books inside the callback.
 */
package com.lannezo.ytaonovel.writesns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取所有话题列表
 *
 */
public class HttpGetAllWSTopicList extends HttpRequestBaseTask<List<ModelWSTopic>>{

    /**
     * Stays null when the response has no "books" key or when that key fails to parse.
     */
    private List<ModelBook> books;
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/writesns/getAllWSTopicList.php";
    }

    @Override
    protected void parseJson(JSONObject jobj) throws JSONException {
        Type type = new TypeToken<List<ModelWSTopic>>(){}.getType();
        // Starts as an empty list. If reading or decoding "value" throws, the catch below prints
        // the error and the listener still receives this empty list rather than nothing.
        List<ModelWSTopic> objects = new ArrayList<>();
        Gson gson = new Gson();
        try {
            objects = gson.fromJson(jobj.getString("value"), type);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (jobj.has("books")){
            try {
                type = new TypeToken<List<ModelBook>>(){}.getType();
                books = gson.fromJson(jobj.getString("books"), type);
                // Every parsed book is marked with setLocalBook(false) before any caller can read
                // it through getBooks.
                for (ModelBook m : books) {
                    m.setLocalBook(false);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if (mListener != null){
            mListener.responseSuccess(objects, this);
        }
    }

    /**
     * Parameter order differs from the order of the puts. For example, runTask(2, 1, 20, 0, 1, l)
     * sends page=1, size=20, essence=0, sort=1, type=2, rBookRequest=1.
     */
    public static void runTask(int type, int page, int size, int essence, int sort, OnHttpRequestListener<List<ModelWSTopic>> listener) {
        HttpGetAllWSTopicList task = new HttpGetAllWSTopicList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        task.getUrlParameters().put("essence", essence + "");
        task.getUrlParameters().put("sort", sort + "");
        task.getUrlParameters().put("type", type + "");
        task.getUrlParameters().put("rBookRequest", "1");
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }


    public List<ModelBook> getBooks() {
        return books;
    }

    public void setBooks(List<ModelBook> books) {
        this.books = books;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }
}
