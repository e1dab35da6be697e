/*
 * Loads the recommended channels for one page of the audio home page, where the first page also
 * carries the banner books. runTask sends type1, chosen from the reader's preference, and the
 * page. It also stores page on the task, because parseJson branches on it. For page 0, parseJson
 * reads the first element of the "value" array as banner data and parses the remaining elements as
 * channels. Other pages parse "value" directly, and the listener receives the channel list and the
 * task, whose getPaoMaDengs gives the banner list.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.model.ModelAudioPaoMaDeng;
import com.lannezo.ytaonovel.audio.model.ModelAudioRecommendChannel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听书首页推荐分类
 * 参数: type1, page
 */
public class HttpGetHomeRecommendAudioNovels extends HttpRequestBaseTask<List<ModelAudioRecommendChannel>> {
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/getHomeRecommendAudioNovels.php";
	}


	/**
	 * Must match the requested page; runTask sets it before execution so parseJson knows whether
	 * to strip the banner entry.
	 */
	private int page;

	/**
	 * 听书分类书籍列表
	 *
	 * @param page     页码 第一页0 传0，返回banner数据
	 * @param listener 监听回调
	 */
	public static HttpGetHomeRecommendAudioNovels runTask(int page, OnHttpRequestListener<List<ModelAudioRecommendChannel>> listener) {
		HttpGetHomeRecommendAudioNovels task = new HttpGetHomeRecommendAudioNovels();

		// type1 is "2" when BusinessUtil.likeFemale() returns true and "1" otherwise.
		String type = BusinessUtil.likeFemale() ? "2" : "1";
		task.getUrlParameters().put("type1", type);
		task.getUrlParameters().put("page", page + "");
		task.setListener(listener);
		task.setPage(page);
		task.executeMyExecutor();
		return task;
	}


	/**
	 * Filled only when page is 0; on other pages it stays null on a new task.
	 */
	private List<ModelAudioPaoMaDeng> mPaoMaDengs;

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		String value;
		Gson gson = new Gson();
		// Page 0 example: a value of [A, B, C] puts A's "books" into mPaoMaDengs and parses [B, C]
		// as the channel list.
		if (page == 0) {
			JSONArray array = json.getJSONArray("value");
			// Collects every element after the first, so the channels can be turned back into one
			// JSON string and parsed by Gson in a single pass.
			JSONArray array1 = new JSONArray();

			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (i == 0) {
					Type mypaoTypeList = new TypeToken<List<ModelAudioPaoMaDeng>>() {
					}.getType();
					mPaoMaDengs = gson.fromJson(object.getString("books"), mypaoTypeList);
				} else {

					array1.put(object);
				}
			}
			value = array1.toString();
		} else {
			value = json.getString("value");
		}

		Type userListType = new TypeToken<List<ModelAudioRecommendChannel>>() {
		}.getType();
		List<ModelAudioRecommendChannel> dataList = null;

		dataList = gson.fromJson(value, userListType);


		if (mListener != null) {
			// 通知监听者有新的任务完成，可以更新界面
			mListener.responseSuccess(dataList, this);
		}
	}


	public List<ModelAudioPaoMaDeng> getPaoMaDengs() {
		return mPaoMaDengs;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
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
