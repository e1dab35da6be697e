/*
 * Loads one page of topics together with the topic type list and any related books. runTask sends
 * page, size, a lastId cursor and a type filter as URL parameters. parseJson decodes "value"
 * through BusinessUtil before Gson reads it, then fills the types and books fields. It calls the
 * listener with the topic list and the task, so those fields can be read inside the callback.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.model.ModelTopicType;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetAllTopicList extends HttpRequestBaseTask<List<ModelTopic>>{

    /**
     * Stays null when "types" is missing or fails to parse.
     */
    private List<ModelTopicType> types;

    /** 关联的书籍列表 **/
    private List<ModelBook> books;

    public static void runTask(int page, int size, int id, int type, OnHttpRequestListener<List<ModelTopic>> listener){
        HttpGetAllTopicList task = new HttpGetAllTopicList();
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        // The id argument is sent under the name "lastId".
        task.getUrlParameters().put("lastId", "" + id);
        task.getUrlParameters().put("type", "" + type);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/getAllTopicListV1.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        String jsondata = BusinessUtil.decodeKeyForObject(object.getString("value"));
        Type firstlistType = new TypeToken<List<ModelTopic>>(){}.getType();
        List<ModelTopic> firstestlist = new ArrayList<ModelTopic>();
        Gson gson = new Gson();

        // A failed parse leaves the empty list in place, so the listener still receives a list.
        try {
            firstestlist = gson.fromJson(jsondata,  firstlistType);
        }catch (Exception e){
            e.printStackTrace();
        }

        Type typeList = new TypeToken<List<ModelTopicType>>() {
        }.getType();
        // A missing "types" key makes getString throw JSONException, which this catch also
        // absorbs.
        try {
            types = gson.fromJson(object.getString("types"), typeList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the two parses above, this one is not wrapped in a try. An exception here
        // therefore leaves parseJson before the listener is called.
        if (object.has("books")) {
            Type bookLisType = new TypeToken<List<ModelBook>>(){}.getType();
            books = gson.fromJson(object.getString("books"), bookLisType);
            for (ModelBook book : books) {
                book.setLocalBook(false);
            }
        }

        if(mListener!=null){
            mListener.responseSuccess(firstestlist,this);
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    public List<ModelTopicType> getTypes() {
        return types;
    }

    public void setTypes(List<ModelTopicType> types) {
        this.types = types;
    }

    public List<ModelBook> getBooks() {
        return books;
    }

    public void setBooks(List<ModelBook> books) {
        this.books = books;
    }
}
