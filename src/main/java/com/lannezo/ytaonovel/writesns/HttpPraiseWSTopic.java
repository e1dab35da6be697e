/*
 * Sends a praise for a topic. runTask sets the listener, marks the request as a background request
 * and adds the topic id, plus the openId only for a bound account, then starts the task. parseJson
 * reports success to the listener without reading any field of the response.
 */
package com.lannezo.ytaonovel.writesns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞
 * @ClassName: HttpPraiseWSTopic 
 */
public class HttpPraiseWSTopic extends HttpRequestBaseTask<String>{

	/**
	 * Returns void, so callers get no handle on the task. An unbound user's praise carries topicId
	 * alone.
	 */
	public static void runTask(int topicId,OnHttpRequestListener<String> listener){
		HttpPraiseWSTopic task  = new HttpPraiseWSTopic();
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.getUrlParameters().put("topicId", topicId+"");
		if(BusinessUtil.isBindAccount()){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/writesns/praiseWSTopic.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener != null)
		{
			// The result is null; the listener learns only that parsing was reached.
			mListener.responseSuccess(null, this);
		}
	}
	
	@Override
	public String getStringEntryPostData() {
		return null;
	}
}
