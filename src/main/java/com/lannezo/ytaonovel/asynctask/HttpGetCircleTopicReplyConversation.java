/*
 * Fetches one page of the replies that form a conversation inside a topic, located by topicId,
 * floor, floorId and replyFloor, and passes the decoded list to the listener. runTask copies all
 * six integers into string URL parameters. parseJson decodes "value" with Gson and has no
 * fallback, so bad input throws instead of delivering a list.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCircleTopicReplyConversation extends HttpRequestBaseTask<List<ModelTopicReply>> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/getTopicReplyConversation.php";
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}
	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		String value = json.getString("value");
		Type type = new TypeToken<List<ModelTopicReply>>(){}.getType();
		List<ModelTopicReply> object = new Gson().fromJson(value, type);
		if( mListener != null ){
			mListener.responseSuccess(object);
		}
	}
	/**
	 * The parameter order is page, size, topicId, floor, floorId, replyFloor. All are ints passed
	 * by position, so swapping two of them still compiles.
	 */
	public static void runTask(int page, int size, 
			int topicId, int floor, int floorId,  int replyFloor, 
			OnHttpRequestListener<List<ModelTopicReply>> listener){
		HttpGetCircleTopicReplyConversation task = new HttpGetCircleTopicReplyConversation();
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		task.getUrlParameters().put("floor", floor + "");
		task.getUrlParameters().put("floorId", floorId + "");
		task.getUrlParameters().put("replyFloor", replyFloor + "");
		task.getUrlParameters().put("topicId", topicId + "");
		task.setListener(listener);
		task.executeMyExecutor();
	}
	

}
