/*
 * Loads the reply conversation around one floor of a topic. runTask sends paging, topic and floor
 * identifiers. parseJson decodes the "value" string with BusinessUtil.decodeKeyForObject before
 * Gson maps it to ModelRSTopicReply objects.
 */
package com.lannezo.ytaonovel.readsns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取帖子回复会话
 */
public class HttpGetRSTopicReplyConversation extends HttpRequestBaseTask<List<ModelRSTopicReply>>{

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/readsns/getRSTopicReplyConversationV1.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// There is no try/catch here, so a missing "value" key makes getString throw JSONException
		// out of parseJson instead of yielding an empty list.
		String jsonStr = BusinessUtil.decodeKeyForObject(json.getString("value"));
		Type listType = new TypeToken<List<ModelRSTopicReply>>(){}.getType();
		Gson gson = new Gson();
		List<ModelRSTopicReply> list = gson.fromJson(jsonStr, listType);
		if(mListener!=null){
			// This listener call passes only the list, without the task reference the other
			// requests add.
			mListener.responseSuccess(list);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	public static void runTask(int page,int size,int topicId,int floor,int floorId,int replyFloor,
			OnHttpRequestListener<List<ModelRSTopicReply>> listener) {
		HttpGetRSTopicReplyConversation task = new HttpGetRSTopicReplyConversation();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		task.getUrlParameters().put("floor", floor+"");
		task.getUrlParameters().put("floorId", floorId+"");
		task.getUrlParameters().put("replyFloor", replyFloor+"");
		task.getUrlParameters().put("topicId", topicId+"");
		task.setListener(listener);
		task.executeMyExecutor();
	}
    
}
