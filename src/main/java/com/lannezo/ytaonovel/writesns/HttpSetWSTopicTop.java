/*
 * Sets or clears a topic's pinned position, the "top" flag, through the server's setWSTopicTop
 * endpoint. runTask puts topicId and top in the URL, adds the openId only for a bound account,
 * starts the task and returns it. On response, parseJson reports success with a null result.
 */
package com.lannezo.ytaonovel.writesns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 置顶
 * @ClassName: HttpSetWSTopicTop 
 */
public class HttpSetWSTopicTop extends HttpRequestBaseTask<String>{
	
	/**
	 * The top argument is passed through unchecked, so 0 is sent as "0". The caller receives the
	 * already-started task.
	 */
	public static HttpSetWSTopicTop runTask(int topicId,int top,OnHttpRequestListener<String> listener){
		HttpSetWSTopicTop task  = new HttpSetWSTopicTop();
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.getUrlParameters().put("topicId", topicId+"");
		task.getUrlParameters().put("top", top+"");
		if(BusinessUtil.isBindAccount()){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.executeMyExecutor();
		return task;
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/writesns/setWSTopicTop.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener != null)
		{
			// The listener gets null rather than data, because nothing is read from the JSON.
			mListener.responseSuccess(null, this);
		}
	}
	
	@Override
	public String getStringEntryPostData() {
		return null;
	}
}
