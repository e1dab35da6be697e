/*
 * Cancels a book's collect count. runTask puts every parameter in the task's URL parameters: the
 * book id as "id", a fixed channel, the device id and, for a bound account, openId.
 * getStringEntryPostData returns null, and a successful reply passes null to the listener. runTask
 * returns nothing, so callers get no handle to the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 说明:取消收藏
 */
public class HttpCancelCollectCount extends HttpRequestBaseTask<String> {

	private int bookId;

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/cancelCollectCount.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(null, this);
		}
	}

	public static void runTask(int bookId, OnHttpRequestListener<String> listener) {
		HttpCancelCollectCount task = new HttpCancelCollectCount();

		task.getUrlParameters().put("id", bookId + "");
		task.getUrlParameters().put("channel", "ytaonovel");
		task.getUrlParameters().put("clientId", MethodsUtil.getDeviceID());

		// 如果用户已经绑定账号，则发送请求时，增加openId参数
		if (BusinessUtil.isBindAccount()) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}

		task.setBackgroundRequest(true);
		// bookId is stored only for the getter; the request itself uses the "id" URL parameter set
		// above.
		task.setBookId(bookId);
		task.setListener(listener);

		task.executeMyExecutor();
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
}
