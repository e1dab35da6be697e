/*
 * Requests one page of replies to an audio-book comment and hands the parsed list to a listener.
 * runTask builds the query from its arguments plus a stored sort preference, attaches the listener
 * and starts the task. parseJson turns the response's "value" array into reply objects. When the
 * response carries a readable "comment" object, parseJson also stores it in the comment field. It
 * then calls the listener with the list and the task itself, so a listener can read getComment
 * from the task it receives.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookComment;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookCommentReply;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据评论id获取评论的回复列表
 */
public class HttpGetAudioBookCommentReplyList extends HttpRequestBaseTask<List<ModelAudioBookCommentReply>> {
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioBookCommentReplyList.php";
	}

	/**
	 * Filled by parseJson only when the response carries a parseable "comment" object; otherwise
	 * it stays null on a new task.
	 */
	private ModelAudioBookComment comment;

	/**
	 *
	 * @param page
	 * @param size
	 * @param commentId 评论id，即楼层id
	 * @param needDetail 是否需要返回评论信息，取值 1是 0否
	 * @param listener
	 */
	public static void runTask(int page, int size, int commentId,int needDetail,
							   HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBookCommentReply>> listener) {
		HttpGetAudioBookCommentReplyList task = new HttpGetAudioBookCommentReplyList();
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		// The stored "replySort" preference decides ordering: when it reads 0, sort=1 is sent, and
		// any other value leaves the sort parameter out of the request entirely.
		int replySort = PreferencesUtil.getInstance(MyApp.mInstance).getInt("replySort");
		if(replySort ==0){
			task.getUrlParameters().put("sort", 1 + "");
		}
		task.getUrlParameters().put("commentId", commentId + "");
		task.getUrlParameters().put("needDetail", needDetail + "");
		task.setListener(listener);
		task.executeMyExecutor();


	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		Type listType = new TypeToken<List<ModelAudioBookCommentReply>>() {
		}.getType();
		String value = json.getString("value");
		List<ModelAudioBookCommentReply> dataList;

		Gson gson = new Gson();
		dataList = gson.fromJson(value, listType);
		// Any failure reading or parsing "comment" is swallowed here, so the reply list is still
		// delivered and getComment keeps its previous value.
		try {
			ModelAudioBookComment comment =gson.fromJson(json.getString("comment"),ModelAudioBookComment.class) ;
			setComment(comment);
		} catch (Exception e) {

		}


		// The task is passed along with the list so the listener can reach getComment on the same
		// object.
		if (mListener != null) {
			// 通知监听者有新的任务完成，可以更新界面
			mListener.responseSuccess(dataList,this);
		}
	}

	@Override
	protected boolean retryRequest() {
		// 请求失败时是否需要重新请求，true为需要
		return true;
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}


	public ModelAudioBookComment getComment() {
		return comment;
	}

	public void setComment(ModelAudioBookComment comment) {
		this.comment = comment;
	}
}
