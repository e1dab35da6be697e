/*
 * Fetches a page of book lists, optionally limited to those tied to one book. runTask builds page,
 * size, sort, an optional bookId and an optional openId, then starts the task. parseJson passes
 * the value string through BusinessUtil.decodeKeyForObject before Gson mapping, flags every nested
 * book as non-local and hands the list to the listener. Its endpoint uses a different path prefix
 * from the other book list tasks.
 */
package com.lannezo.ytaonovel.booklist;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBLList extends HttpRequestBaseTask<List<ModelBL>> {

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/YtaoNovel/getBLList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        // This read is outside the try, so a reply without value throws JSONException and the
        // listener is not called.
        String json = jsonObject.getString("value");
        // Gson parses the output of BusinessUtil.decodeKeyForObject, not the raw reply text; no
        // other task here does this step.
        json = BusinessUtil.decodeKeyForObject(json);
        Type types = new TypeToken<List<ModelBL>>() {
        }.getType();
        List<ModelBL> itemList = new ArrayList<>();
        Gson gson = new Gson();
        // itemList starts empty and is replaced only by a non-null parse result. Parse errors are
        // printed and swallowed, so whenever the listener is called it gets a list, possibly
        // empty.
        try {
            List<ModelBL> parsed = gson.fromJson(json, types);
            if (parsed != null) {
                itemList = parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置为网络书籍
        if (itemList.size() > 0) {
            for (ModelBL bl : itemList) {
                // Lists whose books are null or empty are skipped, as are entries without a book.
                if (bl.getBooks() != null && bl.getBooks().size() > 0) {
                    for (ModelBLBook bb : bl.getBooks()) {
                        if (bb.getBook() != null) {
                            bb.getBook().setLocalBook(false);
                        }
                    }
                }
            }
        }
        if (mListener != null) {
            mListener.responseSuccess(itemList, this);
        }
    }

    public static void runTask(int page, int size, String sort, int bookId, OnHttpRequestListener<List<ModelBL>> listener) {
        HttpGetBLList getBooklistTask = new HttpGetBLList();
        getBooklistTask.getUrlParameters().put("page", "" + page);
        getBooklistTask.getUrlParameters().put("size", "" + size);
        getBooklistTask.getUrlParameters().put("sort", sort);
        // A bookId of 0 or below means no book filter, so the parameter is left out; bookId 15
        // sends bookId=15.
        if (bookId > 0) {
            getBooklistTask.getUrlParameters().put("bookId", "" + bookId);
        }
        if (AccountManager.getInstance().getUserInfo() != null) {
            getBooklistTask.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        getBooklistTask.setListener(listener);
        getBooklistTask.executeMyExecutor();
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
