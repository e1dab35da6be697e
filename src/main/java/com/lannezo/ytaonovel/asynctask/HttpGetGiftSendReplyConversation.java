/*
 * Fetches a page of topic replies that form one conversation and passes them to the listener. The
 * conversation is identified by topic, floor, floorId and replyFloor. runTask turns each int
 * argument into a string URL parameter; parseJson parses the "value" string into ModelTopicReply
 * objects with Gson.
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

public class HttpGetGiftSendReplyConversation extends HttpRequestBaseTask<List<ModelTopicReply>>{

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/getGiftSendReplyConversation.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		
		String obj=jsonObject.getString("value");
		
		Type type=new TypeToken<List<ModelTopicReply>>(){}.getType();
		// There is no try/catch, so malformed JSON throws out of parseJson and the listener is not
		// called.
		List<ModelTopicReply> list = new Gson().fromJson(obj, type);
		
		if(mListener!=null){
			// The one-argument responseSuccess is used, so the task instance is not passed along.
			mListener.responseSuccess(list);
		}
	}
	
	/**
	 * All six ints are sent as decimal strings, for example page 2 becomes "2". No openId is
	 * added, so the request does not depend on a signed-in user.
	 */
	public static void runTask(int page,int size,int topicId,int floor,int floorId,int replyFloor,OnHttpRequestListener<List<ModelTopicReply>> listener){
		HttpGetGiftSendReplyConversation task=new HttpGetGiftSendReplyConversation();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		task.getUrlParameters().put("floor", floor+"");
		task.getUrlParameters().put("floorId", floorId+"");
		task.getUrlParameters().put("replyFloor", replyFloor+"");
		task.getUrlParameters().put("topicId", topicId+"");
		task.setListener(listener);
		task.executeMyExecutor();
	}
	@Override
	protected boolean retryRequest() {
		return true;
	}

}
