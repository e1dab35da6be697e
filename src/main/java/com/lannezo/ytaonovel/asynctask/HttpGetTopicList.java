/*
 * Requests one page of topics for a book, optionally narrowed to a user, and delivers the parsed
 * ModelTopic list to a listener together with the task itself. runTask always sends book, page,
 * size and topTopic fixed at "0", and adds userId only when it is positive and openId only when it
 * is non-null. parseJson parses the "value" field directly with Gson and catches nothing.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取话题列表
 */
public class HttpGetTopicList extends HttpRequestBaseTask<List<ModelTopic>> {
	//=================================Override Methods====================================================
	@Override
	public String getStringEntryPostData() {
			return null;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/v3/getTopicList.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String str = jo.getString("value");
		Gson gson = new Gson();
		Type t = new TypeToken<List<ModelTopic>>(){}.getType();
		// A missing "value" throws JSONException before this point, and in that case the listener
		// is not called.
		List<ModelTopic> ret = gson.fromJson(str, t);
		if(mListener != null) 
			mListener.responseSuccess(ret,this);
	}

	//=================================Public Methods====================================================
	public static void runTask(int userId,String openId, int page, int size,int bookId,OnHttpRequestListener<List<ModelTopic>> listener) {
		HttpGetTopicList task = new HttpGetTopicList();
		// The book id goes out under the key "book", not "bookId".
		task.getUrlParameters().put("book", bookId + "");
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("topTopic", "0");
		task.getUrlParameters().put("size", size + "");
		// A userId of 0 or below is left out entirely instead of being sent as "0".
		if (userId > 0)
			task.getUrlParameters().put("userId", userId + "");
		if(openId != null)
			task.getUrlParameters().put("openId", openId);
		task.setListener(listener);
		task.executeMyExecutor();
	}
}
