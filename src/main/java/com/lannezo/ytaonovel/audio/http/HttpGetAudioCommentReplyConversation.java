/*
 * Fetches one page of the replies that make up a conversation thread inside an audio comment.
 * runTask sends page, size, floor, floorId, replyFloor and commentId as query parameters and
 * starts the task. parseJson converts the "value" array into ModelAudioBookCommentReply objects
 * and passes the list to the listener without the task.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookCommentReply;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *
 * 听书书评对话相关回复
 *
 *  参数 floor 楼层
 * 	floorId 楼层ID
 * 	replyFloor 被回复的楼层
 * 	commentId 书评ID
 *
 * 	page 页码
 * 	size 每页回复数量
 *
 */
public class HttpGetAudioCommentReplyConversation extends HttpRequestBaseTask<List<ModelAudioBookCommentReply>> {
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioCommentReplyConversation.php";
	}


	/**
	 * @param page
	 * @param size
	 * @param commentId 书评id
	 * @param floor
	 * @param floorId
	 * @param replyFloor
	 * @param listener
	 */
	public static void runTask(int page, int size,int commentId,int floor,int floorId,int replyFloor,
							   OnHttpRequestListener<List<ModelAudioBookCommentReply>> listener) {
		// All six integers are sent as their decimal text, e.g. floor 3 becomes "3", and none of
		// them is optional.
		HttpGetAudioCommentReplyConversation task = new HttpGetAudioCommentReplyConversation();
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		task.getUrlParameters().put("floor", floor + "");
		task.getUrlParameters().put("floorId", floorId + "");
		task.getUrlParameters().put("replyFloor", replyFloor + "");
		task.getUrlParameters().put("commentId", commentId + "");
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// There is no try/catch around parsing, so a missing "value" throws JSONException out of
		// parseJson and the listener is not called from this method.
		String value = json.getString("value");
		Type listType = new TypeToken<List<ModelAudioBookCommentReply>>() {
		}.getType();

		Gson gson = new Gson();
		List<ModelAudioBookCommentReply> dataList;
		dataList = gson.fromJson(value, listType);

		if (mListener != null) {
			mListener.responseSuccess(dataList);
		}
	}


	@Override
	protected boolean retryRequest() {
		return true;
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
}
