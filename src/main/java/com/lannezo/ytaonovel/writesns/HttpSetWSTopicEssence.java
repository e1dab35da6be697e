/*
 * Sends a topic id and an essence value to the server's essence endpoint. runTask fills the URL
 * parameters, adds the openId only for a bound account, starts the task and returns it to the
 * caller. parseJson then reports success with a null result.
 */
package com.lannezo.ytaonovel.writesns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSetWSTopicEssence extends HttpRequestBaseTask<String>{

	/**
	 * The essence int is sent as given, so 1 becomes "1"; no range is checked here. The returned
	 * task lets the caller keep a reference after starting it.
	 */
	public static HttpSetWSTopicEssence runTask(int topicId,int essence,OnHttpRequestListener<String> listener){
		HttpSetWSTopicEssence task  = new HttpSetWSTopicEssence();
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.getUrlParameters().put("topicId", topicId+"");
		task.getUrlParameters().put("essence", essence+"");
		if(BusinessUtil.isBindAccount()){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.executeMyExecutor();
		return task;
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/writesns/setWSTopicEssence.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener != null)
		{
			// Only reaching this point signals success; the JSON fields are ignored.
			mListener.responseSuccess(null, this);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
}
