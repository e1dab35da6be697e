/*
 * Requests one page of the audio reward ranking, optionally narrowed to a book, a user or both.
 * runTask adds bookId and openId only when they are non-null, always adds page and size, and
 * starts the task. parseJson converts "value" into ModelRewardNovel objects and gives the list to
 * the listener without the task.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.model.ModelRewardNovel;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  听书打赏榜，返回实体为ModelRewardNovel
 *
 *  参数 bookId 为书籍ID
 * 	openId 为用户ID
 * 	page 为页码
 * 	size 每页排行榜单数量
 *
 */
public class HttpGetAudioRewardList extends HttpRequestBaseTask<List<ModelRewardNovel>> {
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioRewardList.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// 处理返回的json数据，将解析出来的数据放进集合中。
		Type userListType = new TypeToken<List<ModelRewardNovel>>() {
		}.getType();
		// Empty default: a missing or malformed "value" leaves the listener with an empty list
		// instead of skipping the callback.
		List<ModelRewardNovel> dataList = new ArrayList<>();
		Gson gson = new Gson();
		try {
			String value = json.getString("value");
			dataList = gson.fromJson(value, userListType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			// 通知监听者有新的任务完成，可以更新界面
			mListener.responseSuccess(dataList);
		}
	}

	/**
	 *
	 * @param bookId 书籍id,可传null
	 * @param openId 用户id,可传null
	 * @param page
	 * @param size
	 * @param listener 监听回调
	 */
	public static void runTask(String bookId, String openId,int page,int size, OnHttpRequestListener<List<ModelRewardNovel>> listener) {
		HttpGetAudioRewardList task = new HttpGetAudioRewardList();
		// A null bookId leaves the parameter out altogether rather than sending an empty value,
		// and openId below follows the same rule.
		if(bookId!=null) {
			task.getUrlParameters().put("bookId", bookId);
		}
		if(openId!=null) {
			task.getUrlParameters().put("openId",openId);
		}
		task.getUrlParameters().put("page",page+"");
		task.getUrlParameters().put("size",size+"");

		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected boolean retryRequest() {
		// 请求失败时是否需要重新请求，true为需要
		return true;
	}

}
