/*
 * Loads one page of circles in the requested sort order and also collects related books when the
 * server includes them. runTask sets paging, sort, the fixed rBookRequest=1 flag, and openId when
 * signed in. parseJson turns "value" into the circle list for the listener and stores "books" on
 * the task. The task is passed along, so the caller can read getBooks() inside the callback.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetAllCircleList extends HttpRequestBaseTask<List<ModelCircle>>{

    /**
     * Stays null until a reply carrying a "books" key has been parsed.
     */
    private List<ModelBook> books;

    public static void runTask(int page, int size,int bt, OnHttpRequestListener<List<ModelCircle>> listener){
        HttpGetAllCircleList task = new HttpGetAllCircleList();
        task.getUrlParameters().put("page",""+page);
        task.getUrlParameters().put("size",""+size);
        // The bt argument is sent under the name "sort".
        task.getUrlParameters().put("sort", "" + bt);
        task.getUrlParameters().put("rBookRequest", "1");
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/circle/getAllCircleList.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        Type listType = new TypeToken<List<ModelCircle>>(){}.getType();
        List<ModelCircle> list = new ArrayList<ModelCircle>();
        Gson gson = new Gson();

        // On a parse failure, the empty list created above is delivered instead, so the listener
        // still gets a non-null list.
        try {
            list = gson.fromJson(object.getString("value"),  listType);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (object.has("books")) {
            try {
                Type bookLisType = new TypeToken<List<ModelBook>>(){}.getType();
                books = gson.fromJson(object.getString("books"), bookLisType);
                // Each book that comes from the server is marked as not local.
                for (ModelBook book : books) {
                    book.setLocalBook(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(mListener!=null){
            mListener.responseSuccess(list,this);
        }
    }

    /**
     * Returns true to the base task's retry hook for this read request.
     */
    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    public List<ModelBook> getBooks() {
        return books;
    }

    public void setBooks(List<ModelBook> books) {
        this.books = books;
    }
}
