/*
 * Sends a praise for one book on a book list. runTask puts the id and, when a user is signed in,
 * that user's openId into the URL parameters, then starts the task. parseJson passes the
 * response's "value" string to the listener.
 */
package com.lannezo.ytaonovel.booklist;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 榜单书点赞
 */
public class HttpPraiseBookListBook extends HttpRequestBaseTask<String> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/praiseBooklistBook.php";
	}

	@Override
	protected void parseJson(JSONObject jsonData) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(jsonData.getString("value"), this);
		}
	}

	public static void runTask(int booklistBookId, OnHttpRequestListener<String> listener) {
		HttpPraiseBookListBook httpPraiseBookListBook = new HttpPraiseBookListBook();
		// The int id is sent as text, so 42 becomes "42".
		httpPraiseBookListBook.getUrlParameters().put("booklistBookId", booklistBookId + "");
		if (AccountManager.getInstance().getUserInfo() != null) {
			httpPraiseBookListBook.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}

		httpPraiseBookListBook.setListener(listener);
		httpPraiseBookListBook.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		// No entry body is supplied here, because the parameters travel in getUrlParameters.
		return null;
	}

}
