/*
 * Loads one page of book subjects. runTask puts page and size into the URL parameters and starts
 * the task. parseJson decodes the "value" string with BusinessUtil.decodeKeyForObject and maps it
 * with Gson into a list of ModelBookSubject for the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBookSubject;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetNovelSubjectList extends HttpRequestBaseTask<List<ModelBookSubject>>{
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/YtaoNovel/getNovelSubjectList.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String jsonEncrypt = jo.getString("value");
		String json = BusinessUtil.decodeKeyForObject(jsonEncrypt);
		// The anonymous TypeToken subclass keeps the generic List<ModelBookSubject> type, which
		// Gson needs to build typed elements.
		Type listType = new TypeToken<List<ModelBookSubject>>(){}.getType();
		Gson gson = new Gson();
		List<ModelBookSubject> list = gson.fromJson(json, listType);
		if (mListener != null) {
			mListener.responseSuccess(list,this);
		}
	}
	
	public static void runTask(int page,int size,OnHttpRequestListener<List<ModelBookSubject>> listener){
		HttpGetNovelSubjectList task = new HttpGetNovelSubjectList();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		task.setListener(listener);
		task.executeMyExecutor();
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
