/*
 * Fetches one page of the users who praised a topic and passes the ModelPlayer list to a listener
 * through the one-argument responseSuccess. runTask sends page, size, topicId and sns and starts
 * the task. parseJson parses the "value" field with Gson and has no exception handling, so a parse
 * failure leaves parseJson before the listener is called.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取点赞话题的用户列表
 */
public class HttpGetTopicPraiseList extends HttpRequestBaseTask<List<ModelPlayer>>{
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
		return ConstantsUtil.URL_BASE+"/BestNovel/v3/getTopicPraiseList.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String str = jo.getString("value");
		Gson gson = new Gson();
		Type t = new TypeToken<List<ModelPlayer>>(){}.getType();
		List<ModelPlayer> ret = gson.fromJson(str, t);
		if(mListener != null) 
			mListener.responseSuccess(ret);
	}

	//=================================Public Methods====================================================
	public static void runTask(int page, int size, int sns, int topicId, OnHttpRequestListener<List<ModelPlayer>> listener){
		HttpGetTopicPraiseList task = new HttpGetTopicPraiseList();
		// Each int is turned into a string by concatenation, so page 3 is sent as "3".
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		task.getUrlParameters().put("topicId", topicId + "");
		task.getUrlParameters().put("sns", sns + "");
		task.setListener(listener);
		task.executeMyExecutor();
	}
}
