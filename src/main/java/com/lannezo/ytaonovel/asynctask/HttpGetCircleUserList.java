/*
 * Loads one page of a circle's users and hands the decoded list, together with the task, to the
 * listener. runTask sets the listener and the circleId, page and size parameters before starting
 * the task, so parseJson can reach the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelCircleUser;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCircleUserList extends HttpRequestBaseTask<List<ModelCircleUser>>{

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/getCircleUserList.php";
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}
	
	/**
	 * Parse failures are thrown as a JSONException instead of delivering an empty list, so the
	 * listener can tell an error from an empty page.
	 */
	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		Type type = new TypeToken<List<ModelCircleUser>>(){}.getType();
		List<ModelCircleUser> object = new ArrayList<ModelCircleUser>();
		Gson gson = new Gson();
		try{
			// A missing "value" key also lands in this catch, because getString throws inside the
			// try.
			object = gson.fromJson(json.getString("value"), type);
		}catch(Exception e){
			e.printStackTrace();
			// String.valueOf keeps this line working when the exception has no message; the
			// message then becomes the text "null".
			throw new JSONException(String.valueOf(e.getMessage()));
		}
		if( mListener != null ){
			mListener.responseSuccess(object,this);
		}
	}
	public static void runTask(int circleId, int page, int size, OnHttpRequestListener<List<ModelCircleUser>> listener){
		HttpGetCircleUserList task = new HttpGetCircleUserList();
		task.setListener(listener);
		task.getUrlParameters().put("circleId", circleId + "");
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		task.executeMyExecutor();
	}
}
