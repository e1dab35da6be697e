/*
 * Removes a book from a book list by POST. runTask stores the booklistBookId on a new task and
 * starts it. getStringEntryPostData builds the form body from the signed-in user's openId and that
 * id, and parseJson passes the response's "value" string to the listener.
 */
package com.lannezo.ytaonovel.booklist;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除榜单上的书
 */
public class HttpRemoveBook extends HttpRequestBaseTask<String> {

	private int booklistBookId;

	@Override
	public String getStringEntryPostData() {
		// The body is built when the task asks for it, so the id must be set before
		// executeMyExecutor runs. For example, id 7 gives "openId=<user's
		// openId>&booklistBookId=7".
		return "openId=" + AccountManager.getInstance().getUserInfo().getOpenId() + "&booklistBookId="
				+ booklistBookId;
	}

	public static HttpRemoveBook runTask(int booklistBookId, OnHttpRequestListener<String> listener) {
		HttpRemoveBook httpRemoveBook = new HttpRemoveBook();
		httpRemoveBook.setBooklistBookId(booklistBookId);
		httpRemoveBook.setListener(listener);
		httpRemoveBook.executeMyExecutor();
		// The started task is returned to the caller.
		return httpRemoveBook;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/removeBook.php";
	}

	@Override
	protected void parseJson(JSONObject jsonData) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(jsonData.getString("value"), this);
		}
	}

	public void setBooklistBookId(int booklistBookId) {
		this.booklistBookId = booklistBookId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}
}
