/*
 * Requests one page of fan entries for a book and delivers them as a List<ModelNovelFanPop>.
 * runTask always sends page, size, type and bookId, attaches the listener and starts the task.
 * parseJson reads "value" directly with Gson, with no decode step, and reports the list together
 * with this task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelNovelFanPop;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetNovelFanPop extends HttpRequestBaseTask<List<ModelNovelFanPop>> {
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v22/getNovelFanPop.php";
	}

	@Override
	protected void parseJson(JSONObject jsObj) throws JSONException {
		String strValue = jsObj.getString("value");
		Type listType = new TypeToken<List<ModelNovelFanPop>>(){}.getType();
		List<ModelNovelFanPop> list = new Gson().fromJson(strValue, listType);
		if (mListener != null)
		{
			mListener.responseSuccess(list,this);
		}
	}

	/**
	 * No argument is optional here: unlike the tasks that add openId, nothing is checked before it
	 * is put into the parameter map.
	 */
	public static void runTask(int page,int size,int type,int bookId,OnHttpRequestListener<List<ModelNovelFanPop>> listener){
		HttpGetNovelFanPop getNovelFanPop = new HttpGetNovelFanPop();
		getNovelFanPop.getUrlParameters().put("page", "" + page);
		getNovelFanPop.getUrlParameters().put("size", "" + size);
		getNovelFanPop.getUrlParameters().put("type", "" + type);
		getNovelFanPop.getUrlParameters().put("bookId", "" + bookId);
		getNovelFanPop.setListener(listener);
		getNovelFanPop.executeMyExecutor();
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
