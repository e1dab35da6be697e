/*
 * Asks the server to pin a circle topic and passes the returned "value" string to the listener.
 * runTask stores the topic id, flags a background request, starts the task and returns it so the
 * caller keeps a handle. The POST body is "topicId=<id>", plus the user's openId when one is
 * logged in.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 圈主置顶话题
 */
public class HttpCircleTopTopic extends HttpRequestBaseTask<String> {
	private int topicId;

	@Override
	public String getStringEntryPostData() {
		String text = "topicId=" + topicId;
		
		if (AccountManager.getInstance().getUserInfo() != null) {
			text = text + "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}
		
		return text;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/topTopic.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			// This is read only when a listener is set. A reply without "value" makes getString
			// throw, and no callback is made.
			String isSuccess = jo.getString("value");
			mListener.responseSuccess(isSuccess, this);
		}
	}

	public static HttpCircleTopTopic runTask(int topicId, OnHttpRequestListener<String> listener){
		HttpCircleTopTopic task = new HttpCircleTopTopic();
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

	@Override
	protected boolean isPost() {
		return true;
	}

}
