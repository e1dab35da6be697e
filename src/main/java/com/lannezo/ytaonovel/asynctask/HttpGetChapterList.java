/*
 * Loads a book's online chapter list. runTask puts the bookId, an optional includeTimePublish and
 * the openId of a logged-in user into URL parameters, with no body. onPostExecute parses the raw
 * response itself. A "FAILED" status becomes a ModelHttpFailed for responseFailed, with a toast
 * when the request is in the foreground. Otherwise "value" is decoded by BusinessUtil and mapped
 * by Gson to a list of ModelOnlineChapter for responseSuccess. JSON errors go to
 * responseException.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetChapterList extends HttpRequestBaseTask<List<ModelOnlineChapter>> {
	/**
	 * Kept so listeners can read the book id back from the task; the URL parameter is set
	 * separately.
	 */
	private  int bookId;
	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		// A transport exception reaches the listener without a toast, even for foreground
		// requests.
		if (result instanceof Exception) {
			if (mListener != null) {
				mListener.responseException((Exception)result, this);
			}
		} else {
			try {
				JSONObject mJSONObject = new JSONObject((String)result);
				// A missing "status" stays null and is treated as success.
				String status = null;
				try {
					status = mJSONObject.getString("status");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Gson mGson = new Gson();
				if (status != null&&status.equals("FAILED")) {
					ModelHttpFailed mFailed = null;
					try {
						// The whole response, not just "value", is mapped onto ModelHttpFailed.
						mFailed = mGson.fromJson((String)result, ModelHttpFailed.class);
					} catch (Exception e) {
						e.printStackTrace();
						// If mapping fails, the raw response text becomes the failure value, so
						// the listener always gets a non-null failure.
						mFailed = new ModelHttpFailed();
						mFailed.setValue((String)result);
					}
					if (!isBackgroundRequest) {
						if (mFailed.getValue() != null) {
							MethodsUtil.showToast(mFailed.getValue());
						}
					}
					if (mListener != null) {
						mListener.responseFailed(mFailed, this);
					}
					// Stops here so the failed body is never parsed as a chapter list.
					return;
				}
				String value = mJSONObject.getString("value");
				// The stored value is encoded, and only the decoded string is a JSON array of
				// chapters.
				String chapterListStr = BusinessUtil.decodeKeyForObject(value);
				Type type = new TypeToken<List<ModelOnlineChapter>>() {
				}.getType();
				List<ModelOnlineChapter> chapterList = new ArrayList<ModelOnlineChapter>();
				try {
					// A parse failure is reported to the listener as an exception.
					chapterList = (List<ModelOnlineChapter>) mGson.fromJson(chapterListStr, type);
				} catch (Exception e) {
					e.printStackTrace();
					if (mListener != null) {
						mListener.responseException(e, this);
					}
					return;
				}
				if (mListener != null) {
					// The list may be null if the decoded text is the literal "null".
					mListener.responseSuccess(chapterList, this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mListener != null) {
					mListener.responseException(e, this);
					if (!isBackgroundRequest) {
						MethodsUtil.showToast(e.getMessage());
					}
				}
			}
		}
	}
	/**
	 * includeTimePublish is sent as the text "true" or "false".
	 */
	public static HttpGetChapterList  runTask(boolean includeTimePublish,int bookId,boolean isBackgroundRequest,OnHttpRequestListener<List<ModelOnlineChapter>> mListener){
		HttpGetChapterList mHttpGetChapterList = new HttpGetChapterList();
		mHttpGetChapterList.getUrlParameters().put("bookId",bookId+"");
		mHttpGetChapterList.setBookId(bookId);
		mHttpGetChapterList.getUrlParameters().put("includeTimePublish", includeTimePublish+"");
		if(AccountManager.getInstance().getUserInfo()!=null)
		{
			mHttpGetChapterList.getUrlParameters().put("openId",AccountManager.getInstance().getUserInfo().getOpenId());
		}
		mHttpGetChapterList.setListener(mListener);
		mHttpGetChapterList.setBackgroundRequest(isBackgroundRequest);
		mHttpGetChapterList.executeMyExecutor();
		return mHttpGetChapterList;		
	}

	/**
	 * Like the overload above, but leaves out includeTimePublish so the server default applies.
	 */
	public static HttpGetChapterList  runTask(int bookId,boolean isBackgroundRequest,OnHttpRequestListener<List<ModelOnlineChapter>> mListener){
		HttpGetChapterList mHttpGetChapterList = new HttpGetChapterList();
		mHttpGetChapterList.getUrlParameters().put("bookId",bookId+"");
		mHttpGetChapterList.setBookId(bookId);
		if(AccountManager.getInstance().getUserInfo()!=null)
		{
			mHttpGetChapterList.getUrlParameters().put("openId",AccountManager.getInstance().getUserInfo().getOpenId());
		}
		mHttpGetChapterList.setListener(mListener);
		mHttpGetChapterList.setBackgroundRequest(isBackgroundRequest);
		
		mHttpGetChapterList.executeMyExecutor();
		return mHttpGetChapterList;		
	}


	@Override
	protected boolean retryRequest() {
		return true;
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/YtaoNovel/getChapterList.php";
	}

	/**
	 * Left empty because onPostExecute does all response handling for this task.
	 */
	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		
	}
	public int getBookId() {
		return bookId;
	}
	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
	/**
	 * No body; every input travels as a URL parameter.
	 */
	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
}
