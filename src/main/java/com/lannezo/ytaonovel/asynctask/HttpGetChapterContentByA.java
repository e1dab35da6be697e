/*
 * Fetches one chapter's text and caches it. The request is a POST whose body is the
 * Cryptor-encoded JSON of the chapter id, the two ad fields, the app name and the device id.
 * runTask fills the fields, marks the request as background and starts it, and onPostExecute
 * handles the raw response string itself. A "FAILED" status fills mError, which getError returns,
 * and then calls responseFailed with null. Any other status has its Base64 "value" decoded as
 * UTF-8, prefixed with the title and written to the chapter cache as GBK, then passed to
 * responseSuccess.
 */
package com.lannezo.ytaonovel.asynctask;

import android.util.Base64;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelChapterContentError;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.File;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetChapterContentByA extends HttpRequestBaseTask<String> {
	private String chapterId;
	private String adUnion;
	private String adId;
	/**
	 * Part of the cache path, so each update time gets its own cache file for the same chapter.
	 */
	private long updateTime;
	private String chapterTitle;
	/**
	 * Must be set before a successful response arrives, because its book id builds the cache path.
	 */
	private ModelBook mBook;
	private ModelChapterContentError mError;

	@Override
	public String getStringEntryPostData() {
		JSONObject mJSONObject = new JSONObject();
		try {
			mJSONObject.put("chapterId", chapterId);
			mJSONObject.put("adUnion", adUnion);
			mJSONObject.put("adId", adId);
			mJSONObject.put("app", "ytaonovel");
			mJSONObject.put("deviceId", MethodsUtil.getDeviceID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A failed put is only logged, so the encoded body can lack keys added after the failing
		// one.
		return Cryptor.encode(mJSONObject.toString());
	}
    
    @Override
    public String getContentType() {
    	return null;
    }

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/vv/getChapterContentByA.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		
	}

	@Override
	protected void onPostExecute(Object result) {
		// An aborted task drops the result with no listener call and no cache write.
		if (abortRequest) {
			return;
		}
		if (result instanceof Exception) {
			if (mListener != null) {
				mListener.responseException((Exception)result, this);
				// The toast needs both a listener and a foreground request; runTask always sets
				// background, so its tasks never toast here.
				if (!isBackgroundRequest) {
					MethodsUtil.showToast(((Exception)result).getMessage());
				}
			}
		} else {
			try {
				JSONObject mJSONObject = new JSONObject((String)result);
				// A missing "status" leaves this null, which takes the success branch.
				String status = null;
				try {
					status = mJSONObject.getString("status");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Gson mGson = new Gson();
				if (status != null&&status.equals("FAILED")) {
					// A fresh error object for each failed response, so getError never returns a
					// stale prompt from an earlier reply.
					mError = new ModelChapterContentError();
					try {
						// a non-object value is taken as a plain prompt text
						mJSONObject.getJSONObject("value");
						// The object form is read back as a string and mapped by Gson onto the
						// error model's fields.
						mError = mGson.fromJson(mJSONObject.getString("value"), ModelChapterContentError.class);
					}catch (Exception e) {
						mError.setPrompt(mJSONObject.getString("value"));
					}
					if (mListener != null) {
						mListener.responseFailed(null,this);
					}
				}else {
					String value = mJSONObject.getString("value");
					// For example, a value of "5L2g5aW9" decodes to the UTF-8 bytes of two Chinese
					// characters.
					String chapterContentString = new String(Base64.decode(value, Base64.DEFAULT),"utf-8");
					String filePath = BusinessUtil.getChapterCachePath(mBook.getBookId(), chapterId, updateTime);
					File file = new File(filePath);
					// The title and a blank line come before the body, so both the cached file and
					// the listener get the header.
					String content=chapterTitle + "\n\n" + chapterContentString;
					// Creates missing cache directories first; without them the write below would
					// fail.
					if(!file.getParentFile().exists())
					{
						file.getParentFile().mkdirs();
					}
					try {
						// A write failure is only logged, and the content is still delivered to
						// the listener.
						FileUtil.writeToFile(filePath,content,false, "GBK");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(mListener!=null)
					{
						mListener.responseSuccess(content,this);
					}
				}
			} catch (Exception e) {
				// Catches bad JSON, a missing "value", bad Base64 and a missing book, and reports
				// them as exceptions.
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
	 * Always runs in the background, and returns the task so the caller can abort it or read
	 * getError later.
	 */
	public static HttpGetChapterContentByA
	runTask(ModelBook mBook,String chapterId,String adUnion,String adId,long updateTime,String chapterTitle,OnHttpRequestListener<String> mListener) 
	{
		HttpGetChapterContentByA mTask = new HttpGetChapterContentByA();
		mTask.setListener(mListener);
		mTask.setBackgroundRequest(true);
		mTask.setChapterId(chapterId);
		mTask.setBook(mBook);
		mTask.setUpdateTime(updateTime);
		mTask.setChapterTitle(chapterTitle);
		mTask.setAdId(adId);
		mTask.setAdUnion(adUnion);
		mTask.executeMyExecutor();
		return mTask;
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
	@Override
	public void setAbortRequest(boolean abortRequest) {
		super.setAbortRequest(abortRequest);
	}
	public ModelChapterContentError getError() {
		return mError;
	}
	public void setError(ModelChapterContentError mError) {
		this.mError = mError;
	}
	public String getChapterId() {
		return chapterId;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	public String getAdUnion() {
		return adUnion;
	}
	public void setAdUnion(String adUnion) {
		this.adUnion = adUnion;
	}
	public String getAdId() {
		return adId;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public ModelBook getBook() {
		return mBook;
	}
	public void setBook(ModelBook mBook) {
		this.mBook = mBook;
	}
	
}
