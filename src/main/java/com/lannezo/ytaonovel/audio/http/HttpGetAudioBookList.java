/*
 * Requests one page of audio books sorted by a caller-given field. runTask puts page, size and
 * sort into the query and starts the task. parseJson converts the "value" array into
 * ModelAudioBook objects and passes them, with the task, to the listener.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  听书分列表
 * 	参数：
 *  sort 排序字段
 *  page 页码
 *  size 单页数量
 */
public class HttpGetAudioBookList extends HttpRequestBaseTask<List<ModelAudioBook>> {
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioBookList.php";
	}


	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// 处理返回的json数据，将解析出来的数据放进集合中。
		Type userListType = new TypeToken<List<ModelAudioBook>>() {
		}.getType();
		// Starts as an empty list so a missing or malformed "value" still reaches the listener as
		// an empty list rather than aborting the callback.
		List<ModelAudioBook> dataList = new ArrayList<>();
		Gson gson = new Gson();
		try {
			String value = json.getString("value");
			dataList = gson.fromJson(value, userListType);

		} catch (Exception e) {
			e.printStackTrace();
		}


		if (mListener != null) {
			// 通知监听者有新的任务完成，可以更新界面
			mListener.responseSuccess(dataList,this);
		}
	}

	/**
	 * 听书分列表
	 * @param sort 排序字段
	 * @param page 页码
	 * @param size
	 * @param listener 监听回调
	 */
	public static void runTask(String sort, int page, int size, OnHttpRequestListener<List<ModelAudioBook>> listener) {
		HttpGetAudioBookList task = new HttpGetAudioBookList();
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		// Unlike page and size, sort is already a string and is sent exactly as the caller gave
		// it.
		task.getUrlParameters().put("sort", sort);
		task.setListener(listener);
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
}
