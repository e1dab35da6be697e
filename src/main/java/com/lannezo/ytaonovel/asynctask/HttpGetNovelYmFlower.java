/*
 * Asks the server for a single integer for one book. runTask sends bookId, marks the task as a
 * background request, starts it and returns it. parseJson reads "value" and passes it to the
 * listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetNovelYmFlower extends HttpRequestBaseTask<Integer>{
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/v22/getNovelYmFlower.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		// getInt throws JSONException when "value" is missing or not numeric, and the listener is
		// then not called.
		int value = jo.getInt("value");
		if (mListener != null) {
			mListener.responseSuccess(value,this);
		}
	}
	
	public static HttpGetNovelYmFlower runTask(int bookId,OnHttpRequestListener<Integer> listener){
		HttpGetNovelYmFlower task = new HttpGetNovelYmFlower();
		task.getUrlParameters().put("bookId", bookId+"");
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
}
