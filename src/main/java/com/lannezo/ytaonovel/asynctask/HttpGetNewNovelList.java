/*
 * Requests one page of newly added books, optionally limited to a channel, and delivers them as a
 * List<ModelBook>. Unlike the topic and comment tasks, the "value" field is parsed straight with
 * Gson with no decode step, and no openId is sent. Each parsed book is flagged as not local before
 * the list and this task reach the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//新书推荐
public class HttpGetNewNovelList extends HttpRequestBaseTask<List<ModelBook>>{

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v2/getNewNovelList.php";
	}

	@Override
	protected void parseJson(JSONObject jsObj) throws JSONException {
		String strValue = jsObj.getString("value");
		Type mtp = new TypeToken<List<ModelBook>>() {}.getType();
		Gson gson = new Gson();
		List<ModelBook> novelList = gson.fromJson(strValue, mtp);
		// Every book from this reply is marked non-local before any listener sees it.
		for (ModelBook book : novelList) {
			book.setLocalBook(false);
		}
		if (mListener != null) {
			mListener.responseSuccess(novelList,this);
		}
	}

	public static void runTask(int page,int size,String channelId,OnHttpRequestListener<List<ModelBook>> listener) {
		HttpGetNewNovelList newNovelList = new HttpGetNewNovelList();
		newNovelList.getUrlParameters().put("page", "" + page);
		newNovelList.getUrlParameters().put("size", "" + size);
		if (channelId != null) {
			newNovelList.getUrlParameters().put("channelId", channelId);
		}
		newNovelList.setListener(listener);
		newNovelList.executeMyExecutor();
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
