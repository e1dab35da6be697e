/*
 * Reports a book to the reportBook endpoint. runTask puts the book id, book name, report text
 * under the key "ext" and the device ID into the URL parameters, then sets the listener and starts
 * the task. parseJson forwards the value string.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报作品
 *
 */
public class HttpReportBook extends HttpRequestBaseTask<String> {

	@Override
	public String getStringEntryPostData() {
		// No body is built; every field goes in the URL.
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/reportBook.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// This calls the one-argument responseSuccess, so the listener gets the value without a
		// reference to this task.
		if (mListener != null)
			mListener.responseSuccess(json.getString("value"));
	}

	public static void runTask(int bookId, String bookName, String content, OnHttpRequestListener<String> mListener) {
		HttpReportBook mTask = new HttpReportBook();
		mTask.getUrlParameters().put("bookId", bookId + "");
		// bookName and content are put in as given; this class does no encoding of its own.
		mTask.getUrlParameters().put("bookName", bookName);
		mTask.getUrlParameters().put("ext", content);
		mTask.getUrlParameters().put("device", MethodsUtil.getDeviceID());
		mTask.setListener(mListener);
		mTask.executeMyExecutor();
	}

}
