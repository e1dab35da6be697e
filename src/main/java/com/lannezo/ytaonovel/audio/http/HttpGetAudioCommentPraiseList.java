/*
 * Requests one page of the players who praised a given audio comment. runTask sends page, size and
 * commentId and starts the task. parseJson converts the "value" array into ModelPlayer objects and
 * hands the list to the listener through the one-argument responseSuccess, so no task reference
 * reaches the listener.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 
 * 听书评论点赞情况
 *
 */
public class HttpGetAudioCommentPraiseList extends HttpRequestBaseTask<List<ModelPlayer>> {
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioCommentPraiseList.php";
	}

	public static void runTask(int page, int size, int commentId,
							   OnHttpRequestListener<List<ModelPlayer>> listener) {
		HttpGetAudioCommentPraiseList task = new HttpGetAudioCommentPraiseList();
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		task.getUrlParameters().put("commentId", commentId + "");
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// getString throws JSONException when "value" is absent, and in that case the listener is
		// not called from here.
		String value = json.getString("value");
		Type listType = new TypeToken<List<ModelPlayer>>() {
		}.getType();
		Gson gson = new Gson();
		List<ModelPlayer> dataList;
		dataList = gson.fromJson(value, listType);

		if (mListener != null) {
			mListener.responseSuccess(dataList);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}
}
