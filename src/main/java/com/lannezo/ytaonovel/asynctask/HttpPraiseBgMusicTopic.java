/*
 * Sends a POST whose only body field is the topic id and tells the listener once the response is
 * parsed. runTask sets the listener, background flag and id before starting the task, since the
 * body is built from id.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞背景音乐话题
 * 
 */
public class HttpPraiseBgMusicTopic extends HttpRequestBaseTask<String> {
	private int id;

	public HttpPraiseBgMusicTopic() {
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/TxtBook/praiseBgMusicTopic.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null) {
			// The response content is ignored; the listener only gets null.
			mListener.responseSuccess(null);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return "id=" + id;
	}

	public static void runTask(int id, OnHttpRequestListener<String> listener) {
		HttpPraiseBgMusicTopic task = new HttpPraiseBgMusicTopic();
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.setId(id);
		task.executeMyExecutor();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
