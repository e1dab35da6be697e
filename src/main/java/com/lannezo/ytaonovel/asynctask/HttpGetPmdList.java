/*
 * Loads one page of ModelPaoMaDeng entries. runTask sends page, size and a type1 value chosen from
 * BusinessUtil.likeFemale(), then starts the task and returns it. parseJson maps the "value"
 * string with Gson, without decoding, flags each entry's book as not local, and passes the list
 * and the task to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelPaoMaDeng;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPmdList extends HttpRequestBaseTask<List<ModelPaoMaDeng>>{
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/v22/getPmdList.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String json = jo.getString("value");
		Type listType = new TypeToken<List<ModelPaoMaDeng>>(){}.getType();
		Gson gson = new Gson();
		List<ModelPaoMaDeng> list = gson.fromJson(json, listType); 
		// Each entry's book is reached through getBook() and flagged as not local before the list
		// is delivered.
		for (ModelPaoMaDeng pmd:list) {
			pmd.getBook().setLocalBook(false);
		}
		if (mListener != null) {
			mListener.responseSuccess(list,this);
		}
	}
	
	public static HttpGetPmdList runTask(int page,int size,OnHttpRequestListener<List<ModelPaoMaDeng>> listener){
		HttpGetPmdList task = new HttpGetPmdList();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		// type1 is "2" when likeFemale() returns true and "1" otherwise.
		if (BusinessUtil.likeFemale()) {
			task.getUrlParameters().put("type1", "2");
		}else{
			task.getUrlParameters().put("type1", "1");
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
	protected boolean retryRequest() {
		return true;
	}
}
