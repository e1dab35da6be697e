/*
 * Downloads one chapter's text, saves it to a chapter file and reports the text to the listener.
 * runTask picks the purchase flags, fills the URL parameters and registers the chapter id in a
 * shared static list, so the same chapter cannot be fetched twice at once. The id leaves that list
 * when the task finishes or is aborted. onPostExecute does all response handling itself: a FAILED
 * status becomes a ModelChapterContentError and a failure callback. On success it decodes the
 * body, updates the user's coin balance when the reply carries one, writes the file and passes on
 * the title-plus-body text.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelChapterContentError;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDownloadChapterContent extends HttpRequestBaseTask<String> {
	/**
	 * Chapter ids with a download in flight; every access in this class holds the class lock.
	 */
	private static List<String> mChapterIdArray = new ArrayList<String>();

	private int bookId;
	private String chapterId;
	private String chapterTitle;
	private long updateTime;

	/**
	 * Set only when the server reports FAILED; stays null after a successful download.
	 */
	private ModelChapterContentError mError;

	@Override
	protected void onPostExecute(Object result) {
		// The id is released before the abort check, so an aborted task that still completes frees
		// its slot as well.
		if (chapterId != null && chapterId.length() > 0) {
			synchronized (HttpDownloadChapterContent.class) {
				mChapterIdArray.remove(chapterId);
			}
		}
		if (abortRequest)
			return;
		// Failures from the request step arrive as the result object itself; the toast appears
		// only for foreground requests.
		if (result instanceof Exception) {
			if (mListener != null) {
				mListener
						.responseException((Exception) result, HttpDownloadChapterContent.this);
				if (!isBackgroundRequest) {
					MethodsUtil.showToast(((Exception) result).getMessage());
				}
			}
			return;
		}

		JSONObject resultObject;
		String status = null;
		String stringResult = (String) result;
		try {
			resultObject = new JSONObject(stringResult);

			// A missing status is only logged; status stays null and the reply is handled as a
			// success.
			try {
				status = resultObject.getString("status");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Gson gson = new Gson();
			// If "value" cannot be read as an error object, mError keeps only the raw text as its
			// prompt; the listener receives null and must call getError for details.
			if (status != null && status.equals("FAILED")) {
				mError = new ModelChapterContentError();
				try {
					// throws when "value" is a plain message rather than an error object
					resultObject.getJSONObject("value");
					mError = gson.fromJson(resultObject.getString("value"),
							ModelChapterContentError.class);
				} catch (Exception e) {
					mError.setPrompt(resultObject.getString("value"));
				}
				if (mListener != null)
					mListener.responseFailed(null,
							HttpDownloadChapterContent.this);
				return;
			}

			String body = resultObject.getString("value");

			// The value is first run through BusinessUtil.decodeKeyForObject, then read by Gson as
			// a JSON string value to give the plain chapter body.
			body = BusinessUtil.decodeKeyForObject(body);
			body = gson.fromJson(body, String.class);
			// When present, leftCoin overwrites the signed-in user's coin balance in place; with
			// no user it is ignored.
			if (resultObject.has("leftCoin")) {
				Double coin = resultObject.getDouble("leftCoin");
				if (AccountManager.getInstance().getUserInfo() != null)
					AccountManager.getInstance().getUserInfo()
							.setCoin(coin.doubleValue());
			}

			String filePath = BusinessUtil.getChapterDownloadPath(bookId,
					chapterId, updateTime);
			File file = new File(filePath);
			// The title, a blank line and the body form both the saved text and the listener's
			// result, e.g. title "Ch 1" gives "Ch 1\n\n" followed by the body.
			String text = chapterTitle + "\n\n" + body;
			// Creates the parent folder before writing; the result of mkdirs is not checked.
			file.getParentFile().mkdirs();
			// A failed write is only logged, so the listener still gets the text even though
			// nothing was saved.
			try {
				FileUtil.writeToFile(filePath, text, false, "GBK");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mListener != null)
				mListener.responseSuccess(text, HttpDownloadChapterContent.this);
		} catch (Exception e1) {
			e1.printStackTrace();
			if (mListener != null) {
				mListener.responseException(e1,
						HttpDownloadChapterContent.this);
				if (!isBackgroundRequest) {
					MethodsUtil.showToast(e1.getMessage());
				}
			}
			return;
		}

	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/getChapterContent.php";
	}

	public static HttpDownloadChapterContent runTask(int bookId,
			String chapterId, long updateTime, String chapterTitle,
			boolean backgroundRequest,
			OnHttpRequestListener<String> listener) {
		HttpDownloadChapterContent task = new HttpDownloadChapterContent();
		synchronized (HttpDownloadChapterContent.class) {
			// Returns null without starting anything when the same chapter id is already in
			// flight, and the new task is discarded; callers must handle a null task.
			if (mChapterIdArray.contains(chapterId))
				return null;
			mChapterIdArray.add(chapterId);
		}
		// The one-shot flags are checked in order and cleared when used, so each one affects a
		// single download. For example, with buyWholeBookOnce true the request sends autoBay=0 and
		// bayWholeBook=1 and that flag turns false. A buyChapterOnce flag set at the same time
		// stays set for the next download. With neither flag set, autoBay follows
		// BusinessUtil.isAutoBuy for this book.
		if (PreferencesUtil.getInstance(MyApp.mInstance).getBoolean(
				"buyWholeBookOnce")) {
			task.getUrlParameters().put("autoBay", "0");
			task.getUrlParameters().put("bayWholeBook", "1");
			PreferencesUtil.getInstance(MyApp.mInstance).putBoolean(
					"buyWholeBookOnce", false);
		} else if (PreferencesUtil.getInstance(MyApp.mInstance).getBoolean(
				"buyChapterOnce")) {
			task.getUrlParameters().put("autoBay", "1");
			PreferencesUtil.getInstance(MyApp.mInstance).putBoolean(
					"buyChapterOnce", false);
		} else {
			if (BusinessUtil.isAutoBuy(bookId)) {
				task.getUrlParameters().put("autoBay", "1");
			} else {
				task.getUrlParameters().put("autoBay", "0");
			}
		}
		task.getUrlParameters().put("deviceId", MethodsUtil.getDeviceID());
		task.getUrlParameters().put("chapterId", chapterId);
		ModelUserInfo userInfoData = AccountManager.getInstance()
				.getUserInfo();
		if (userInfoData != null)
			task.getUrlParameters().put("openId", userInfoData.getOpenId());
		task.setChapterTitle(chapterTitle);
		task.setUpdateTime(updateTime);
		task.setBookId(bookId);
		task.setChapterId(chapterId);
		task.setListener(listener);
		task.setBackgroundRequest(backgroundRequest);
		task.executeMyExecutor();
		return task;
	}

	@Override
	protected void parseJson(JSONObject mJsonObject) throws JSONException {

	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	@Override
	public void setAbortRequest(boolean abortRequest) {
		super.setAbortRequest(abortRequest);
		if (abortRequest) {
			if (chapterId != null && chapterId.length() > 0) {
				synchronized (HttpDownloadChapterContent.class) {
					try {
						mChapterIdArray.remove(chapterId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public ModelChapterContentError getError() {
		return mError;
	}

	public void setError(ModelChapterContentError mError) {
		this.mError = mError;
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

}
