/*
 * Casts the current user's vote for one item of a vote topic. runTask maps its answerId argument
 * onto voteItemId, then starts the task in the background. The body is built from both ids and the
 * user's openId, and a successful reply is reported to the listener with a null result.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 参与投票
 * @param topicId				投票的ID
 * @param voteItemId			投票项的ID
 */
public class HttpCircleVoteTopic extends HttpRequestBaseTask<String> {
	private int voteItemId;
	private int topicId;

	@Override
	public String getStringEntryPostData() {
		// Unlike the sibling tasks, "openId=" is always written. With no logged-in user the body
		// ends in an empty openId, e.g. "voteItemId=7&topicId=3&openId=".
		String text = "voteItemId=" + voteItemId + "&topicId=" + topicId + "&openId=";
		
		if (AccountManager.getInstance().getUserInfo() != null) {
			text = text + AccountManager.getInstance().getUserInfo().getOpenId();
		}
		
		return text;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/voteTopic.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			// The reply content is ignored. Callers learn only that parseJson ran, through a null
			// result.
			mListener.responseSuccess(null, this);
		}
	}

	public static void runTask(int topicId, int answerId, OnHttpRequestListener<String> listener){
		HttpCircleVoteTopic task = new HttpCircleVoteTopic();
		task.setTopicId(topicId);
		task.setVoteItemId(answerId);
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
	}

	public int getVoteItemId() {
		return voteItemId;
	}

	public void setVoteItemId(int voteItemId) {
		this.voteItemId = voteItemId;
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
