/*
 * Loads an audio book's chapter list, stores it through the book's chapter dao and records that
 * the book has been fetched. runTask sends paging, book id, sort and, for a signed-in user, the
 * openId. It also remembers the book id on the task, because parseJson needs it after the response
 * arrives. parseJson parses "value", passes the chapters to resetChapters on
 * AudioBookChapterManager's dao for mBookId, adds the id to the shared mRequestBookIds list, then
 * notifies the listener.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.AudioBookChapterManager;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取听书章节列表
 */
public class HttpGetAudioChapterList extends HttpRequestBaseTask<List<ModelAudioChapter>> {
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioChapterList.php";
	}

	/**
	 * Must be set before the request runs, because parseJson uses it to pick which book's chapter
	 * dao receives the new list.
	 */
	private int mBookId;
	/**
	 * Shared by every task of this class; ids are stored as strings, e.g. book 42 as "42", and
	 * each appears once because of the contains check before adding.
	 */
	public static List<String> mRequestBookIds = new ArrayList<>();

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// 处理返回的json数据，将解析出来的数据放进集合中。
		Type userListType = new TypeToken<List<ModelAudioChapter>>() {
		}.getType();
		// Empty default means a failed parse still calls resetChapters with an empty list and
		// still notifies the listener.
		List<ModelAudioChapter> dataList = new ArrayList<>();
		Gson gson = new Gson();
		try {
			String value = json.getString("value");
			dataList = gson.fromJson(value, userListType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The dao is updated before the listener runs, so code reacting in the listener can read
		// the dao after the reset.
		AudioBookChapterManager.getInstance().getBookChapterDao(mBookId).resetChapters(dataList);
		if(!mRequestBookIds.contains(mBookId+"")){
			mRequestBookIds.add(mBookId+"");
		}
		if (mListener != null) {
			// 通知监听者有新的任务完成，可以更新界面
			mListener.responseSuccess(dataList,this);
		}
	}

	public static HttpGetAudioChapterList runTask(int page, int size, int bookId,int sort, boolean background,
												  HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioChapter>> listener){
		HttpGetAudioChapterList task = new HttpGetAudioChapterList();
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		task.getUrlParameters().put("bookId", bookId + "");
		task.getUrlParameters().put("sort", sort + "");
		// openId is sent only when AccountManager holds user info; otherwise the request goes out
		// without it.
		if(AccountManager.getInstance().getUserInfo()!=null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setBookId(bookId);
		task.setBackgroundRequest(background);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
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

	public int getBookId() {
		return mBookId;
	}

	public void setBookId(int mBookId) {
		this.mBookId = mBookId;
	}
}
