/*
 * Fetches one page of the books in a book list. runTask sets page, size, sort, list id and an
 * optional openId, marks the task as a background request and starts it. parseJson maps the
 * reply's value array to ModelBLBook objects with Gson and flags each book as non-local. It then
 * reads the favorite and selfBook ints into fields, and only after that calls the listener, so the
 * listener can read getFavorite and getSelfBook from the task it receives.
 */
package com.lannezo.ytaonovel.booklist;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBLBookList extends HttpRequestBaseTask<List<ModelBLBook>> {
    /**
     * Set from the reply's favorite field during parseJson; it stays 0 until a reply has been
     * parsed.
     */
    private int favorite;
    private int selfBook;

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/booklist/getBLBookList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type types = new TypeToken<List<ModelBLBook>>() {
        }.getType();
        List<ModelBLBook> books = new ArrayList<>();
        Gson gson = new Gson();
        // A missing value key or malformed JSON is caught and printed, leaving books as the empty
        // list, so a bad list still reaches the listener as empty.
        try {
            books = gson.fromJson(jsonObject.getString("value"), types);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson yields null when value holds JSON null; this check keeps the listener from
        // receiving null.
        if (books == null) {
            books = new ArrayList<>();
        }
        if (books.size() > 0) {
            for (ModelBLBook bb : books) {
                // Each book in the reply is flagged as non-local; entries without a book are
                // skipped.
                if (bb.getBook() != null) {
                    bb.getBook().setLocalBook(false);
                }
            }
        }
        // Unlike value, these two reads are outside the try. A missing or non-integer favorite or
        // selfBook throws JSONException out of parseJson, and the listener is then not called.
        favorite = jsonObject.getInt("favorite");
        selfBook = jsonObject.getInt("selfBook");
        if (mListener != null) {
            mListener.responseSuccess(books, this);
        }
    }

    public static void runTask(int page, int size, String sort, int booklistId, OnHttpRequestListener<List<ModelBLBook>> listener) {
        HttpGetBLBookList getBooklistBookTask = new HttpGetBLBookList();
        // Of the tasks in this package, only this one is flagged as a background request.
        getBooklistBookTask.setBackgroundRequest(true);
        getBooklistBookTask.getUrlParameters().put("page", "" + page);
        getBooklistBookTask.getUrlParameters().put("size", "" + size);
        getBooklistBookTask.getUrlParameters().put("sort", sort);
        getBooklistBookTask.getUrlParameters().put("blId", "" + booklistId);
        if (AccountManager.getInstance().getUserInfo() != null) {
            getBooklistBookTask.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        getBooklistBookTask.setListener(listener);
        getBooklistBookTask.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getSelfBook() {
        return selfBook;
    }

    public void setSelfBook(int selfBook) {
        this.selfBook = selfBook;
    }
}
