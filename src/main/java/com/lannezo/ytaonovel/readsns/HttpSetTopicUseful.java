/*
 * Sends a useful value for a topic or reply as a POST. runTask stores topicId and useful on the
 * task, marks it as a background request and starts it. getStringEntryPostData later reads those
 * fields to build the form body.
 */
package com.lannezo.ytaonovel.readsns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞或踩话题或回复
 */
public class HttpSetTopicUseful extends HttpRequestBaseTask<String>{

	private int topicId;
	private int useful;
	
	@Override
	public String getStringEntryPostData() {
		// A logged-out user gives an empty openId, e.g. topicId 42 and useful 1 yield
		// "openId=&topicId=42&useful=1".
		return "openId="+(AccountManager.getInstance().getUserInfo()!=null?
				AccountManager.getInstance().getUserInfo().getOpenId():"")
				+"&topicId="+topicId+"&useful="+useful;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/readsns/setTopicUseful.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if(mListener!=null){
			// The raw "value" string is forwarded to the listener without parsing.
			mListener.responseSuccess(json.getString("value"),this);
		}
	}
	
	public static void runTask(int topicId,int useful,OnHttpRequestListener<String> listener) {
		HttpSetTopicUseful task = new HttpSetTopicUseful();
		task.setTopicId(topicId);
		task.setUseful(useful);
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getUseful() {
		return useful;
	}

	public void setUseful(int useful) {
		this.useful = useful;
	}
	
	@Override
	protected boolean isPost() {
		return true;
	}
}
