/*
 * Requests chapter content from the FR endpoint by POST, with a Cryptor-encoded JSON body. The
 * body holds the chapter id, the app name, the device id and, for a logged-in user, the openId.
 * parseJson reads "value", Base64-decodes it to UTF-8 JSON, and lets Gson build a list of
 * ModelChapterContent for responseSuccess. runTask sets the chapter id, book id and listener and
 * starts the request.
 */
package com.lannezo.ytaonovel.asynctask;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelChapterContent;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**FR章节内容*/
public class HttpGetChapterContentByFr extends HttpRequestBaseTask<List<ModelChapterContent>> {
	private String chapterId;
	private int bookId;
	
	@Override
	public String getStringEntryPostData() {
		JSONObject mJSONObject = new JSONObject();
		try {
			mJSONObject.put("chapterId",chapterId);
			mJSONObject.put("app", "ytaonovel");
			mJSONObject.put("deviceId",MethodsUtil.getDeviceID());
			// The openId key is left out entirely when no user is logged in.
			if(AccountManager.getInstance().getUserInfo()!=null)
			{
				mJSONObject.put("openId",AccountManager.getInstance().getUserInfo().getOpenId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Errors from the puts above are only logged, so the encoded body can still be sent
		// without some keys.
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
		return ConstantsUtil.URL_BASE+"/BestNovel/vv/getChapterContentByFr.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// A decode or parse failure is logged and rethrown as a JSONException.
		List<ModelChapterContent> chapterContents = new ArrayList<ModelChapterContent>();
		// A missing "value" throws JSONException here, before any decoding happens.
		String value = jsonObject.getString("value");
		String chapterContents_str = null;
		try {
			chapterContents_str = new String(Base64.decode(value, Base64.DEFAULT), "utf-8");
			Gson mGson = new Gson();
			Type type = new TypeToken<List<ModelChapterContent>>(){}.getType();
			// A decoded literal "null" makes Gson return null, and that null is passed on as the
			// list.
			chapterContents = mGson.fromJson(chapterContents_str,type);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JSONException(e.toString());
		}
		if(mListener!=null)
		{
			mListener.responseSuccess(chapterContents,this);
		}
	}

	
	/**
	 * Returns nothing and leaves the background flag at its default, so the caller cannot abort
	 * the task through this method.
	 */
	public static  void runTask(int bookId,String chapterId,OnHttpRequestListener<List<ModelChapterContent>> mListener){
		HttpGetChapterContentByFr mRequest = new HttpGetChapterContentByFr();
		mRequest.setChapterId(chapterId);
		mRequest.setBookId(bookId);
		mRequest.setListener(mListener);
		mRequest.executeMyExecutor();
	}
	
	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
}
