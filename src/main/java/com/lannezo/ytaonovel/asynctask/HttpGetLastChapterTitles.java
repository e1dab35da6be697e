/*
 * Posts a set of book ids, applies the latest chapter data the server returns to local storage,
 * and reports to the listener whether any book came back. getStringEntryPostData builds the form
 * body from bookIds, the device id, a fixed rBookRequest=1 and the user's openId when signed in.
 * parseJson stores an optional recommended book and title on the task, writes each returned
 * chapterCount into PreferencesUtilNewChapterCount keyed by book id, and updates the stored last
 * chapter name through BookDao. The boolean result is true only when the decoded array is
 * non-empty.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilNewChapterCount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取所有更新过的书籍的最新的一章的标题
 *
 */
public class HttpGetLastChapterTitles extends HttpRequestBaseTask<Boolean> {
	/**
	 * Inserted verbatim into the post body; no encoding is applied here.
	 */
	private String bookIds;
	private boolean result;

	/**
	 * Set only when the response has a recommendBook field; otherwise it keeps its previous value.
	 */
	private ModelBook mRecommendBook;
	private String mRecommendTitle;

	public static void runTask(String bookIds,
			OnHttpRequestListener<Boolean> l) {
		HttpGetLastChapterTitles task = new HttpGetLastChapterTitles();
		task.setBookIds(bookIds);
		task.setBackgroundRequest(true);
		task.setListener(l);
		task.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		// Values are joined with & without URL encoding; this body goes with isPost returning
		// true.
		String postData = "bookIds=" + bookIds + "&clientId="
				+ MethodsUtil.getDeviceID()+"&rBookRequest=1";
		if (AccountManager.getInstance().getUserInfo() != null)
			postData += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		return postData;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/getLastChapterTitles.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		try {
			// The recommended book is optional, and its title is read only when the book is
			// present.
			if (json.has("recommendBook")) {
				ModelBook recommendBook = new Gson().fromJson(
						BusinessUtil.decodeKeyForObject(json.getString("recommendBook")), ModelBook.class);
				recommendBook.setLocalBook(false);
				mRecommendBook = recommendBook;
				mRecommendTitle = json.getString("recommendTitle");
			}
			String value = BusinessUtil
					.decodeKeyForObject(json.getString("value"));
			JSONArray array = new JSONArray(value);
			// result reflects only whether any entry came back; for example, an empty array gives
			// false even though the call succeeded.
			if (array.length() > 0) {
				result = true;
			} else {
				result = false;

			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				int bookId = object.getInt("bookId");
				String chapterName = null;
				// A missing lastChapterName is tolerated and leaves chapterName null, while a
				// missing bookId or chapterCount throws and ends the loop at that entry.
				try{
					chapterName = object
							.getString("lastChapterName");
				}catch(Exception e){}
				int chapterCount = object.getInt("chapterCount");
				// The count is saved under the book id as a string key for every entry, even when
				// the book is not in the database.
				PreferencesUtilNewChapterCount.getInstance(MyApp.mInstance)
						.putInt("" + bookId,
								chapterCount);

				// Null or empty names never overwrite the stored last chapter name, and books not
				// found by BookDao are skipped.
				if(chapterName!=null && chapterName.length() !=0)
				{
					ModelBook book = BookDao.getInstance().getBook(bookId);
					if (book != null) {
						book.setLastChapterName(chapterName);
						BookDao.getInstance().update(book);
					}
				}
			}

		} catch (JSONException e) {
			// JSON errors are printed and swallowed, so the listener is still called with whatever
			// result was set before the failure.
			e.printStackTrace();
		}
		if (mListener != null)
			mListener.responseSuccess(result, this);
	}

	public String getBookIds() {
		return bookIds;
	}

	public void setBookIds(String bookIds) {
		this.bookIds = bookIds;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public ModelBook getRecommendBook() {
		return mRecommendBook;
	}

	public void setRecommendBook(ModelBook recommendBook) {
		this.mRecommendBook = recommendBook;
	}

	public String getRecommendTitle() {
		return mRecommendTitle;
	}

	public void setRecommendTitle(String recommendTitle) {
		this.mRecommendTitle = recommendTitle;
	}



	@Override
	protected boolean isPost()
	{
		// The only task in this group that declares itself a POST request.
		return true;
	}
}
