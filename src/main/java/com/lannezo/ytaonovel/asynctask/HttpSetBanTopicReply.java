/*
 * Changes the ban state of a topic reply by POSTing type, topicId and the user's openId, using the
 * type codes listed above. runTask sets both fields, marks the request as background, starts it
 * and returns the task. The reply's content is not read, so the listener only learns that the
 * request succeeded.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

//type		1解除屏蔽 2屏蔽 3移除服务器并屏蔽
public class HttpSetBanTopicReply extends HttpRequestBaseTask<String> {

	private int topicId;
	private int type;

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getStringEntryPostData() {

		// The openId= key is always present and stays empty when there is no user info; for
		// example, type 2 and topic 5 give "type=2&topicId=5&openId=".
		String pareme = "type=" + type + "&topicId=" + topicId + "&openId=";	
		if (AccountManager.getInstance().getUserInfo() != null)
		{
			pareme = pareme + AccountManager.getInstance().getUserInfo().getOpenId();			
		}

		return pareme;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE
				+ "/BestNovel/v3/setBanTopicReply.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			// Passes null because no field of the reply is read, so success itself is the only
			// signal.
			mListener.responseSuccess(null, this);
		}
	}

	public static HttpSetBanTopicReply runTask(int topicId, int type,
			OnHttpRequestListener<String> l) {
		HttpSetBanTopicReply http = new HttpSetBanTopicReply();
		http.setTopicId(topicId);
		http.setType(type);
		http.setBackgroundRequest(true);
		http.setListener(l);
		http.executeMyExecutor();
		
		return http;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
