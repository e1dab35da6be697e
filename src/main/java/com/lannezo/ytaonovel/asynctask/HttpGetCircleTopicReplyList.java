/*
 * Loads one page of replies to a topic and, from the same response, the topic itself, its circle,
 * the chosen vote item, the vote items and the favorite flag. runTask adds sort, topicType and
 * openId only in certain cases. parseJson decodes the replies, fills the side fields, then passes
 * the task to the listener so those fields can be read through the getters.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.model.ModelTopicVoteItem;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子,回复的列表
 * 
 */
public class HttpGetCircleTopicReplyList extends
		HttpRequestBaseTask<List<ModelTopicReply>> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE
				+ "/BestNovel/circle/getTopicReplyListV1.php";
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	/**
	 * parseJson fills these side fields. Each keeps its previous value, which is null or 0 on a
	 * new task, when its key is missing or fails to decode.
	 */
	private ModelTopic topic;
	private int voteItemId;
	private List<ModelTopicVoteItem> voteItems;
	private int isFavorite;
	private ModelCircle circle;

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		String value = json.getString("value");
		Type type = new TypeToken<List<ModelTopicReply>>() {
		}.getType();
		Gson gson = new Gson();
		// The reply list is decoded without a catch, so a bad "value" stops parsing before any
		// side field is set.
		List<ModelTopicReply> object = gson.fromJson(value, type);
		try{
			topic = gson.fromJson(json.getString("topic"),ModelTopic.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			circle = gson.fromJson(json.getString("circle"),ModelCircle.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			voteItemId = json.getInt("voteItemId");
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			Type t1 = new TypeToken<List<ModelTopicVoteItem>>(){}.getType();
			voteItems = gson.fromJson(json.getString("voteItems"), t1);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Unlike the fields above, isFavorite is read without a catch. A response lacking it
		// throws JSONException, and the listener is never called.
		isFavorite = json.getInt("isFavorite");

		if (mListener != null) {
			mListener.responseSuccess(object, this);
		}
	}

	public static void runTask(int page, int size, int topicId, int needDetail, String topicType,
			OnHttpRequestListener<List<ModelTopicReply>> listener) {
		HttpGetCircleTopicReplyList task = new HttpGetCircleTopicReplyList();
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		// A stored replySort of 0 adds sort "1" to the request. Any other value sends no sort
		// parameter at all.
		boolean replySort = PreferencesUtil.getInstance(MyApp.mInstance).getInt(
				"replySort") == 0 ? true : false;
		if (replySort) {
			task.getUrlParameters().put("sort", "1");
		}
		task.getUrlParameters().put("topicId", topicId + "");
		task.getUrlParameters().put("needDetail", needDetail + "");
		// topicType is left out when it is null, and openId when nobody is signed in.
		if( topicType != null ){
			task.getUrlParameters().put("topicType", topicType);
		}
		if( AccountManager.getInstance().getUserInfo() != null ){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}

	public ModelTopic getTopic() {
		return topic;
	}

	public void setTopic(ModelTopic topic) {
		this.topic = topic;
	}

	public List<ModelTopicVoteItem> getVoteItems() {
		return voteItems;
	}

	public void setVoteItems(List<ModelTopicVoteItem> voteItems) {
		this.voteItems = voteItems;
	}

	public int getVoteItemId() {
		return voteItemId;
	}

	public void setVoteItemId(int voteItemId) {
		this.voteItemId = voteItemId;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public ModelCircle getCircle() {
		return circle;
	}

	public void setCircle(ModelCircle circle) {
		this.circle = circle;
	}

}
