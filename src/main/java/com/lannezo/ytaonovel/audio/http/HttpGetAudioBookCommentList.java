/*
 * Loads one page of comments for an audio book or chapter, plus a separate list of hot comments.
 * Paging and ids are sent as URL parameters. parseJson maps "value" to the page of comments and
 * "ext" to hotComments with the same Gson type. The listener gets the page together with this
 * task, from which getHotComments can be read during the callback. retryRequest returns true.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookComment;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 获取有声书评论列表
 */
public class HttpGetAudioBookCommentList extends
		HttpRequestBaseTask<List<ModelAudioBookComment>> {
	/**
	 * Filled by parseJson before the listener runs. It stays null until a response has been
	 * parsed.
	 */
	private List<ModelAudioBookComment> hotComments;

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioBookCommentList.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		String object = jsonObject.getString("value");
		
		Type type = new TypeToken<List<ModelAudioBookComment>>() {}.getType();
		Gson gson=new Gson();
		List<ModelAudioBookComment> userCommentList = (List<ModelAudioBookComment>) gson.fromJson(object, type);
		// A missing "ext" key throws JSONException, so the listener is not called even when
		// "value" was valid.
		hotComments=(List<ModelAudioBookComment>) gson.fromJson(jsonObject.getString("ext"), type);
		
		if (mListener != null) {
			mListener.responseSuccess(userCommentList,this);
		}
	}

	/**
	 * All four numbers are sent as decimal strings. The method returns nothing, so the task, and
	 * with it the hot comments, is reachable only through the listener's second argument.
	 */
	public static void runTask(int page,int size,int bookId,int chapterId,
			OnHttpRequestListener<List<ModelAudioBookComment>> listener) {
		HttpGetAudioBookCommentList bookTask = new HttpGetAudioBookCommentList();
		bookTask.getUrlParameters().put("page", page+"");
		bookTask.getUrlParameters().put("size", size+"");
		bookTask.getUrlParameters().put("bookId", bookId+"");
		bookTask.getUrlParameters().put("chapterId", chapterId+"");
		bookTask.setListener(listener);
		bookTask.executeMyExecutor();
	}

	/**
	 * Returning true enables the base task's retry handling for this list request.
	 */
	@Override
	protected boolean retryRequest() {
		return true;
	}

	public List<ModelAudioBookComment> getHotComments() {
		return hotComments;
	}

	public void setHotComments(List<ModelAudioBookComment> hotComments) {
		this.hotComments = hotComments;
	}

}
