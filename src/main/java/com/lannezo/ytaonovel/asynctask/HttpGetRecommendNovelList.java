/*
 * Loads one page of recommended novels, optionally limited by channel and sort. Both runTask
 * overloads send page and size and add channelId when it is not null. The second overload also
 * stores a request tag and sends categoryName as sort. parseJson decodes the value field with
 * BusinessUtil.decodeKeyForObject, parses ModelBook objects with Gson, sets each as not local,
 * keeps the list in array and hands it to the listener.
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

public class HttpGetRecommendNovelList extends HttpRequestBaseTask<List<ModelBook>> {

	/**
	 * A null channelId leaves the parameter out, so the server sees only page and size.
	 */
	public static void runTask(int page, int size,String channelId,OnHttpRequestListener<List<ModelBook>> listener) {
		HttpGetRecommendNovelList httpGetRecommendNovelList=new HttpGetRecommendNovelList();
		httpGetRecommendNovelList.getUrlParameters().put("page", page+"");
		httpGetRecommendNovelList.getUrlParameters().put("size", size+"");
		if(channelId!=null){
			httpGetRecommendNovelList.getUrlParameters().put("channelId", channelId);			
		}
		httpGetRecommendNovelList.setListener(listener);
		httpGetRecommendNovelList.executeMyExecutor();
	}
	
	/**
	 * tag is stored on the task and never sent, while categoryName goes out under the key sort.
	 * For example, page 1, size 10, a null channelId and a non-null categoryName produce the page,
	 * size and sort parameters only.
	 */
	public static void runTask(String tag,String categoryName,int page, int size,String channelId,OnHttpRequestListener<List<ModelBook>> listener) {
		HttpGetRecommendNovelList httpGetRecommendNovelList=new HttpGetRecommendNovelList();
		httpGetRecommendNovelList.setRequestTag(tag);
		httpGetRecommendNovelList.getUrlParameters().put("page", page+"");
		httpGetRecommendNovelList.getUrlParameters().put("size", size+"");
		if(channelId!=null){
			httpGetRecommendNovelList.getUrlParameters().put("channelId", channelId);			
		}
		if(categoryName!=null){
			httpGetRecommendNovelList.getUrlParameters().put("sort", categoryName);			
		}
		httpGetRecommendNovelList.setListener(listener);
		httpGetRecommendNovelList.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/YtaoNovel/getRecommendNovelList.php";
	}
	/**
	 * Holds the most recently parsed list. Each parseJson call replaces it, and no other shown
	 * method reads it.
	 */
	private List<ModelBook> array;
	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		
		String ret=BusinessUtil.decodeKeyForObject(result.getString("value"));
		
    	Type listType = new TypeToken<List<ModelBook>>(){}.getType();
		Gson gson = new Gson();
		// Nothing is caught here, so a bad payload throws out of parseJson before any item is
		// updated or the listener is called.
		array = gson.fromJson(ret, listType);
		for(ModelBook modelBook:array){
			modelBook.setLocalBook(false);
		}
		if (null != mListener) {
			mListener.responseSuccess(array, this);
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
	
	/**
	 * Set only by the tagged runTask overload. It can be read through getRequestTag on the task
	 * that parseJson passes to the listener.
	 */
	private String requestTag;

	public String getRequestTag() {
		return requestTag;
	}
	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
	}
}
