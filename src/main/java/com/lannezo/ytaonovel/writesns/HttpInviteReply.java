/*
 * Asks the server to invite another user to reply to a topic. runTask builds the task, puts the
 * topic id, the invitee id and the current user's openId into the URL parameters, sets the
 * listener and starts the task. When the response JSON arrives, parseJson passes its "value"
 * string to that listener.
 */
package com.lannezo.ytaonovel.writesns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请用户回复话题
 * @ClassName: HttpInviteReply 
 *
 */
public class HttpInviteReply extends HttpRequestBaseTask<String>{

	/**
	 * The ids become strings by appending "", so 42 is sent as "42". getUserInfo() is used without
	 * a bind check, so user info must already be loaded before this call.
	 */
	public static HttpInviteReply runTask(int topicId,int inviteUserId,OnHttpRequestListener<String> listener){
		HttpInviteReply task  = new HttpInviteReply();
		task.getUrlParameters().put("topicId", topicId +"");
		task.getUrlParameters().put("inviteUserId", inviteUserId+"");
		task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/writesns/inviteReply.php";
	}
	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener != null)
		{
			// org.json's getString throws JSONException when "value" is absent, so success is
			// reported only when that field is present.
			mListener.responseSuccess(json.getString("value"), this);
		}
	}
	
	@Override
	public String getStringEntryPostData() {
		// No string entry is supplied; the request data is carried by the URL parameters.
		return null;
	}

}
