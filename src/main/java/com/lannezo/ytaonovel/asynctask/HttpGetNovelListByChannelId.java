/*
 * Requests one page of books for a channel, with optional sort and end filters, and delivers them
 * as a List<ModelBook>. runTask stores a caller tag on the task, fills the URL parameters,
 * attaches the listener and starts the task. parseJson decodes and parses "value", marks each book
 * non-local and reports the list with this task, so the listener can read the tag back.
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

public class HttpGetNovelListByChannelId extends HttpRequestBaseTask<List<ModelBook>>{
	
	/**
	 * This tag is kept only on the task and is never added to the URL parameters; a listener that
	 * receives the task can use it to match a reply to the call that made it.
	 */
	private String requestTag;

	public static void runTask(String tag,String sort,int nPage,int nSize,String channelId,int end,OnHttpRequestListener<List<ModelBook>> listener)
	{
		HttpGetNovelListByChannelId idHttpRequest = new HttpGetNovelListByChannelId();
		idHttpRequest.setRequestTag(tag);
		idHttpRequest.getUrlParameters().put("page", "" + nPage);
		idHttpRequest.getUrlParameters().put("size", "" + nSize);
		// end is sent only when it is zero or greater; a negative value leaves it out.
		if (end>=0){
			idHttpRequest.getUrlParameters().put("end",""+end);
		}
		if (channelId != null) {
			idHttpRequest.getUrlParameters().put("channelId", channelId);
		}
		// sort and channelId are each added only when non-null.
		if (sort != null) {
			idHttpRequest.getUrlParameters().put("sort", sort);
		}
		idHttpRequest.setListener(listener);
		idHttpRequest.executeMyExecutor();
	}
	
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/getNovelListByChannelId.php";
	}

	@Override
	protected void parseJson(JSONObject jsObj) throws JSONException {
		String strValue = jsObj.getString("value");
		strValue = BusinessUtil.decodeKeyForObject(strValue);
		Type listType = new TypeToken<List<ModelBook>>(){}.getType();
		List<ModelBook> list = new Gson().fromJson(strValue, listType);
		for (ModelBook book : list) {
			book.setLocalBook(false);
		}
		if (mListener != null) {
			mListener.responseSuccess(list,this);
		}
	}

	public String getRequestTag() {
		return requestTag;
	}

	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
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
