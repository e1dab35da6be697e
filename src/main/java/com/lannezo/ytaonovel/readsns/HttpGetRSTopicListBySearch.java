/*
 * Searches topics by keyword. runTask puts page, size and keyword into the URL parameters.
 * parseJson turns "value" into a ModelRSTopic list for the listener, falling back to an empty list
 * when parsing fails.
 */
package com.lannezo.ytaonovel.readsns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索帖子列表
 */
public class HttpGetRSTopicListBySearch extends HttpRequestBaseTask<List<ModelRSTopic>>{

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		Type listType = new TypeToken<List<ModelRSTopic>>(){}.getType();
		List<ModelRSTopic> list = new ArrayList<ModelRSTopic>();
		Gson gson = new Gson();
		try {
			list = gson.fromJson(json.getString("value"), listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mListener!=null){
			mListener.responseSuccess(list,this);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	public static void runTask(int page,int size,String keyword,
			OnHttpRequestListener<List<ModelRSTopic>> listener) {
		HttpGetRSTopicListBySearch task = new HttpGetRSTopicListBySearch();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		// The keyword is stored as given, without the string conversion used for the int
		// parameters.
		task.getUrlParameters().put("keyword", keyword);
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		// The endpoint is a fixed absolute address rather than one built from
		// ConstantsUtil.URL_BASE like the sibling requests.
		return "http://topics.example/snstopic/getRSTopicListBySearch.php";
	}
	
	@Override
	protected boolean retryRequest() {
		return true;
	}
    
}
