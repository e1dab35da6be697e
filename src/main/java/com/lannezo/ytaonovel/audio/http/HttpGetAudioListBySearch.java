/*
 * Searches audio books by keyword and records the keyword in search history before the request
 * starts. runTask inserts the keyword through SearchHistoryDao, then sends keyword, page and size.
 * parseJson turns "value" into the result list and stores an optional "recommend" book in
 * recommendNovel. It then passes the list with the task to the listener, which can read
 * getRecommendNovel.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.db.SearchHistoryDao;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听书搜索
 * 参数 keyword  搜索关键字
 * page 页码
 * size 单页数量
 */
public class HttpGetAudioListBySearch extends HttpRequestBaseTask<List<ModelAudioBook>> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/searchAudio.php";
	}


	/**
	 * Set only when the response has a "recommend" key; otherwise it stays null on a new task.
	 */
	private ModelAudioBook recommendNovel;

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// 处理返回的json数据，将解析出来的数据放进集合中。
		String value = json.getString("value");

		Type userListType = new TypeToken<List<ModelAudioBook>>() {
		}.getType();
		List<ModelAudioBook> dataList = null;
		Gson gson = new Gson();


		dataList = gson.fromJson(value, userListType);


		// The has() check guards the optional key, so a response without it still delivers the
		// result list.
		if (json.has("recommend")) {
			this.recommendNovel = gson.fromJson(json.getString("recommend"), ModelAudioBook.class);
		}

		if (mListener != null) {
			// 通知监听者有新的任务完成，可以更新界面
			mListener.responseSuccess(dataList,this);
		}
	}


	/**
	 * 列表
	 *
	 * @param searchContent   搜索关键字
	 * @param currentPage     当前页
	 * @param pageSize        单页数量
	 * @param mHttpListener 返回
	 */
	public static void runTask(String searchContent, int currentPage, int pageSize, HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>> mHttpListener) {
		// Runs on every call, whatever the page number, before the request itself is built.
		SearchHistoryDao.getInstance().insertKeyword(searchContent);
		HttpGetAudioListBySearch task = new HttpGetAudioListBySearch();

		task.getUrlParameters().put("keyword", searchContent);
		task.getUrlParameters().put("page", currentPage + "");
		task.getUrlParameters().put("size", pageSize + "");

		task.setListener(mHttpListener);
		task.executeMyExecutor();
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

	public ModelAudioBook getRecommendNovel() {
		return recommendNovel;
	}

	public void setRecommendNovel(ModelAudioBook recommendNovel) {
		this.recommendNovel = recommendNovel;
	}
}
