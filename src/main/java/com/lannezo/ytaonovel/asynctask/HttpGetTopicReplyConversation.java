/*
 * Loads one page of the reply conversation around a floor of a topic and hands the ModelTopicReply
 * list to a listener. runTask sends page, size, floor, floorId, replyFloor and topicId as URL
 * parameters. parseJson passes the "value" string through BusinessUtil.decodeKeyForObject and
 * parses the result with Gson. Nothing is caught, so a missing field or unparsable text leaves
 * parseJson without notifying the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取话题回复的对话记录
 */
public class HttpGetTopicReplyConversation extends HttpRequestBaseTask<List<ModelTopicReply>>{
	//=================================Override Methods====================================================
	@Override
	public String getStringEntryPostData() {
			return null;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/getTopicReplyConversationV1.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String str = jo.getString("value");
		// The server value goes through decodeKeyForObject first, and only its output is given to
		// Gson.
		str = BusinessUtil.decodeKeyForObject(str);
		Type t = new TypeToken<List<ModelTopicReply>>(){}.getType();
		Gson gson = new Gson();
		List<ModelTopicReply> replies = gson.fromJson(str, t);
		if (mListener != null) {
			mListener.responseSuccess(replies);
		}
	}

	//=================================Public Methods====================================================
	public static void runTask(int page, int size, int topicId, int floor, int floorId, int replyFloor, OnHttpRequestListener<List<ModelTopicReply>> listener){
		// Callers must pass arguments in the signature's order, where topicId comes third, before
		// floor, floorId and replyFloor.
		HttpGetTopicReplyConversation task = new HttpGetTopicReplyConversation();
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
