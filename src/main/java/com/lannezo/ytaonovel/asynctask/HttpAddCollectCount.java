/*
 * Reports that a book was added to the user's collection. runTask sets the book id and starts a
 * background POST. getStringEntryPostData puts the book id, the device id and, when a user is
 * signed in, their openId into JSON, then passes the text through Cryptor.encode. parseJson
 * ignores the reply content and signals success with null.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 添加收藏次数
 */
public class HttpAddCollectCount extends HttpRequestBaseTask<String> {

	private int bookId;



	@Override
	public String getStringEntryPostData() {
		String deviceId = MethodsUtil.getDeviceID();
		// If building or encoding the body throws, the empty string is returned as the body.
		String entry = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("bookId", bookId);
			jsonObject.put("deviceId", deviceId);
			// openId is left out entirely for a signed-out user.
			if (AccountManager.getInstance().getUserInfo() != null) {
				jsonObject.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
			}

			entry = jsonObject.toString();
			entry = Cryptor.encode(entry);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/addCollectCountV1.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(null, this);
		}
	}

	public static void runTask(int bookId,
			final HttpRequestBaseTask.OnHttpRequestListener<String> listener) {
		HttpAddCollectCount task = new HttpAddCollectCount();
		task.setBackgroundRequest(true);
		task.setBookId(bookId);
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	public String getContentType() {
		return null;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
