/*
 * Searches circles by keyword one page at a time and also keeps any books the response carries.
 * runTask always adds rBookRequest "1", starts the task and returns it so the caller can hold on
 * to it. parseJson decodes "value" into circles, stores any "books" entry, then passes the task
 * itself to the listener.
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

public class HttpGetCircleListBySearch extends HttpRequestBaseTask<List<ModelCircle>>{

	/**
	 * This stays null until a response with a decodable "books" entry arrives. Each decoded book
	 * is marked as not local.
	 */
	private List<ModelBook> books;
	public static HttpGetCircleListBySearch runTask(int page, int size, String keyword, OnHttpRequestListener<List<ModelCircle>> listener){
		HttpGetCircleListBySearch task = new HttpGetCircleListBySearch();
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		task.getUrlParameters().put("keyword", keyword);
		task.getUrlParameters().put("rBookRequest", "1");
		if( AccountManager.getInstance().getUserInfo() != null ){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}
	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/getCircleListBySearch.php";
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}
	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		
		Type type = new TypeToken<List<ModelCircle>>(){}.getType();
		List<ModelCircle> object = new ArrayList<ModelCircle>();
		Gson gson = new Gson();
		try{
			object = gson.fromJson(json.getString("value"), type);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Books are parsed before the listener runs, so getBooks on the passed task already holds
		// this response's books. If "books" decodes to null, the loop throws, the catch swallows
		// it and books stays null.
		if( json.has("books") ){
			try{
				Type t2 = new TypeToken<List<ModelBook>>(){}.getType();
				books = gson.fromJson(json.getString("books"), t2);
				for(ModelBook book: books){
					book.setLocalBook(false);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if( mListener != null ){
			mListener.responseSuccess(object, this);
		}
		
	}
	public List<ModelBook> getBooks() {
		return books;
	}
	public void setBooks(List<ModelBook> books) {
		this.books = books;
	}
	
}
