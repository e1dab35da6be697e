/*
 * Loads one page of replies to a topic and, when the server includes them, the topic itself and
 * its favourite flag. runTask builds the URL parameters. parseJson decodes "value" and "topic"
 * with BusinessUtil.decodeKeyForObject and stores the topic and isFavorite on the task. It then
 * passes the reply list and the task to the listener, which can read both values through getTopic
 * and getIsFavorite.
 */
package com.lannezo.ytaonovel.readsns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取帖子回复列表
 */
public class HttpGetRSTopicReplyList extends HttpRequestBaseTask<List<ModelRSTopicReply>>{

	/**
	 * Set only when the response has a "topic" key; otherwise it stays null on a fresh task.
	 */
	private ModelRSTopic topic;
	private int isFavorite;
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/readsns/getRSTopicReplyListV1.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		String jsonStr = BusinessUtil.decodeKeyForObject(json.getString("value"));
		Type listType = new TypeToken<List<ModelRSTopicReply>>(){}.getType();
		Gson gson = new Gson();
		List<ModelRSTopicReply> list = gson.fromJson(jsonStr, listType);
		if(json.has("topic")){
			topic = gson.fromJson(BusinessUtil.decodeKeyForObject(json.getString("topic")),ModelRSTopic.class);
		}
		// Read unconditionally, so a response without "isFavorite" throws JSONException before the
		// listener is called.
		isFavorite = json.getInt("isFavorite");
		if(mListener!=null){
			mListener.responseSuccess(list,this);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	public static void runTask(int page,int size,int topicId,int needDetail,
			OnHttpRequestListener<List<ModelRSTopicReply>> listener) {
		HttpGetRSTopicReplyList task = new HttpGetRSTopicReplyList();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		// A stored replySort of 0 adds sort=1; any other value leaves sort off the request.
		if(PreferencesUtil.getInstance(MyApp.mInstance).getInt("replySort")==0){
			task.getUrlParameters().put("sort", "1");
		}
		task.getUrlParameters().put("topicId", topicId+"");
		task.getUrlParameters().put("needDetail", needDetail+"");
		if(AccountManager.getInstance().getUserInfo()!=null)
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		task.setListener(listener);
		task.executeMyExecutor();
	}

	public ModelRSTopic getTopic() {
		return topic;
	}

	public void setTopic(ModelRSTopic topic) {
		this.topic = topic;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}
    
}
