/*
 * Fetches one audio book's detail by id, together with its hot comments, a list of other books and
 * the book's user id, and reports the book to a listener. runTask sets the bookId parameter and
 * the background flag, starts the task and returns it. parseJson fills hotComment, otherBooks and
 * bookUserId before calling responseSuccess with the task itself, so a listener can read those
 * getters from the task it is handed.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookComment;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过id获取听书详情
 */
public class HttpGetAudioBookDetailById extends HttpRequestBaseTask<ModelAudioBook> {
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioBookDetailByIdV1.php";
	}

	/**
	 * Returns the started task so the caller can keep a reference to it and read the extra fields
	 * after the response.
	 */
	public static HttpGetAudioBookDetailById runTask(String novelId, boolean background, OnHttpRequestListener<ModelAudioBook> listener) {
		HttpGetAudioBookDetailById task = new HttpGetAudioBookDetailById();
		task.getUrlParameters().put("bookId", novelId);
		task.setBackgroundRequest(background);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}


	private List<ModelAudioBookComment> hotComment;
	private List<ModelAudioBook> otherBooks;
	private int bookUserId;

	/**
	 * Each of "value", "hotComments", "otherBooks" and "bookUserId" is read with getString or
	 * getInt, which throw JSONException if the key is absent, so a response lacking any of them
	 * never reaches the listener from this method.
	 */
	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// 处理返回的json数据，将解析出来的数据放进集合中。

		String value = json.getString("value");

		Gson gson = new Gson();
		ModelAudioBook modelBook = gson.fromJson(value, ModelAudioBook.class);

		Type commentList= new TypeToken<List<ModelAudioBookComment>>() {
		}.getType();
		String hotComments = json.getString("hotComments");
		this.hotComment = gson.fromJson(hotComments, commentList);

		Type bookList = new TypeToken<List<ModelAudioBook>>() {
		}.getType();
		String otherBook = json.getString("otherBooks");
		this.otherBooks = gson.fromJson(otherBook, bookList);

		//当前听书的用户id
		bookUserId=json.getInt("bookUserId");

		// The listener receives only the book object; the comment lists and user id travel on the
		// task passed as the second argument.
		if (mListener != null) {
			// 通知监听者有新的任务完成，可以更新界面
			mListener.responseSuccess(modelBook,this);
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

	public List<ModelAudioBookComment> getHotComment() {
		return hotComment;
	}

	public void setHotComment(List<ModelAudioBookComment> hotComment) {
		this.hotComment = hotComment;
	}

	public List<ModelAudioBook> getOtherBooks() {
		return otherBooks;
	}

	public void setOtherBooks(List<ModelAudioBook> otherBooks) {
		this.otherBooks = otherBooks;
	}

	public int getBookUserId() {
		return bookUserId;
	}

	public void setBookUserId(int bookUserId) {
		this.bookUserId = bookUserId;
	}
}
