/*
 * Deletes a circle topic by id and reports the server's "value" string to the listener. runTask
 * sets the id and listener, then starts the task without calling setBackgroundRequest. It does not
 * return the task, so the caller keeps no handle to it.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 删除话题
 */
public class HttpDeleteCircleTopic extends HttpRequestBaseTask<String> {
	private int topicId;

	@Override
	public String getStringEntryPostData() {
		// The topicId pair always comes first. openId is added only when AccountManager has a
		// user.
		String text = "topicId=" + topicId;
		
		if (AccountManager.getInstance().getUserInfo() != null) {
			text = text + "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}
		
		return text;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/deleteTopic.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			String isSuccess = jo.getString("value");
			mListener.responseSuccess(isSuccess, this);
		}
	}

	public static void runTask(int topicId, OnHttpRequestListener<String> listener){
		HttpDeleteCircleTopic task = new HttpDeleteCircleTopic();
		task.setTopicId(topicId);
		task.setListener(listener);
		task.executeMyExecutor();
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
