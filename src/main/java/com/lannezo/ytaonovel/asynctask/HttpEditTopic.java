/*
 * Replaces a topic's content through a POST form carrying the topic id, the url-encoded content
 * and the user's openId. runTask stores both values, marks the request as background and starts
 * it. The reply's "value" string goes to the listener with this task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpEditTopic extends HttpRequestBaseTask<String> {
	
	private int topicId;
	private String content;
	
	@Override
	public String getStringEntryPostData() {
		try {
			// content is overwritten with its encoded form, so getContent returns encoded text
			// once the body is built; null content makes URLEncoder.encode throw
			// NullPointerException.
			content = URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		String openId = "";
		// openId is sent empty unless isBindAccount holds, e.g.
		// topicId=3&content=Hello+world&openId= for an unbound user.
		if (BusinessUtil.isBindAccount()) {
			openId = AccountManager.getInstance().getUserInfo().getOpenId();
		}
		String data = "topicId=" + topicId + "&content=" + content + "&openId=" + openId;
		
		return data;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/editTopic.php";
	}

	@Override
	protected void parseJson(JSONObject mJsonObject) throws JSONException {
		if (mListener != null) mListener.responseSuccess(mJsonObject.getString("value"), HttpEditTopic.this);
	}

	public static HttpEditTopic runTask(int topicId, String content, OnHttpRequestListener<String> listener) {

		HttpEditTopic task = new HttpEditTopic();
		task.setContent(content);
		task.setTopicId(topicId);
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	protected boolean isPost() {
		return true;
	}
        
}
