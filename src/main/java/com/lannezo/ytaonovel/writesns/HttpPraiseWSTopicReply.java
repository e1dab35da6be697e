/*
 * Praises one reply to a topic. It keys the request by replyId instead of topicId and follows the
 * same steps: listener, background flag, id and, for a bound account, the openId, then execution.
 * Success is passed on with a null result.
 */
package com.lannezo.ytaonovel.writesns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPraiseWSTopicReply extends HttpRequestBaseTask<String>{
	
	/**
	 * The openId is added only when BusinessUtil.isBindAccount() is true. Nothing is returned to
	 * the caller.
	 */
	public static void runTask(int replyId,OnHttpRequestListener<String> listener){
		HttpPraiseWSTopicReply task  = new HttpPraiseWSTopicReply();
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.getUrlParameters().put("replyId", replyId+"");
		if(BusinessUtil.isBindAccount()){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/writesns/praiseWSTopicReply.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener != null)
		{
			// The response body is not read, so any server message in it is dropped here.
			mListener.responseSuccess(null, this);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

}
