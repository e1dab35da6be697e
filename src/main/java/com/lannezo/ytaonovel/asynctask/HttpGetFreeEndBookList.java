/*
 * Fetches a page of books from the free-end-book endpoint and passes them to the listener, with
 * each book flagged as not local. The "value" string goes through BusinessUtil.decodeKeyForObject
 * before Gson parses it. runTask also stores a caller-supplied tag on the task and chooses the
 * type1 parameter from BusinessUtil.likeFemale.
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

public class HttpGetFreeEndBookList extends HttpRequestBaseTask<List<ModelBook>>{

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE+"/YtaoNovel/getFreeEndBookList.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject jsonObject)
            throws JSONException {
        String obj = jsonObject.getString("value");
        obj = BusinessUtil.decodeKeyForObject(obj);
        Type type=new TypeToken<List<ModelBook>>(){}.getType();

        Gson gson = new Gson();
        // There is no try/catch, so a parse failure propagates out of parseJson and skips the
        // listener.
        List<ModelBook> list = gson.fromJson(obj, type);
        // Each parsed book gets setLocalBook(false); an empty list simply passes through to the
        // listener unchanged.
        for(ModelBook book:list){
            book.setLocalBook(false);
        }
        if(mListener!=null){
            mListener.responseSuccess(list,this);
        }
    }
    
    /**
     * Kept only on the task and never put into the URL parameters; a caller can read it back
     * through getRequestTag on the task passed to responseSuccess.
     */
    private String requestTag;
    
    public static void runTask(String requestTag,int page,int size,OnHttpRequestListener<List<ModelBook>> listener){
    	HttpGetFreeEndBookList task=new HttpGetFreeEndBookList();
    	task.setRequestTag(requestTag);
    	task.getUrlParameters().put("page", page+"");
    	task.getUrlParameters().put("size", size+"");
       	// type1 is "2" when likeFemale returns true and "1" otherwise, so exactly one of the two
       	// values is always sent.
       	if(BusinessUtil.likeFemale()){
       		task.getUrlParameters().put("type1", "2");
       	}else{
       		task.getUrlParameters().put("type1", "1");
       	}
    	task.setListener(listener);
    	task.executeMyExecutor();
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
}
