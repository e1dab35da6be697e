/*
 * Fetches image upload tokens and saves them to preferences. runTask chooses the request method
 * through mIsPost and sets the background flag before starting. parseJson reads four token strings
 * from the reply and stores each under its own preference key before notifying the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetQiniuUploadToken extends HttpRequestBaseTask<String> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/getQNUploadImageTokenV1.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		// All four getString calls run before any write, so a reply missing any one token throws
		// and stores none of them.
		String temp=result.getString("value");
		String ntToken=result.getString("ntToken");
		String nctToken=result.getString("nctToken");
		String nimToken=result.getString("nimToken");
		PreferencesUtil.getInstance(MyApp.mInstance).putString("qiniuUploadImageToken", temp);
		PreferencesUtil.getInstance(MyApp.mInstance).putString("qiniuUploadNtImageToken", ntToken);
		PreferencesUtil.getInstance(MyApp.mInstance).putString("qiniuUploadNctImageToken", nctToken);
		PreferencesUtil.getInstance(MyApp.mInstance).putString("qiniuUploadNimImageToken", nimToken);
		// The listener is passed null, not a token. The tokens are reachable only through the
		// preference keys, which are already written by this point.
		if(null != mListener){
			mListener.responseSuccess(null);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	/**
	 * Only runTask sets this field. It defaults to false, so isPost returns false for a task
	 * created any other way.
	 */
	private boolean mIsPost;

	@Override
	protected boolean isPost() {
		return mIsPost;
	}

	/**
	 * isHttp marks a background request, whose failure shows no toast (the start-up call from
	 * ActivityMainTab passes true, the screens false). isPost sends the request as a POST.
	 */
	public static void runTask(boolean isHttp, boolean isPost, OnHttpRequestListener<String> listener) {
		HttpGetQiniuUploadToken task = new HttpGetQiniuUploadToken();
		task.mIsPost = isPost;
		task.setBackgroundRequest(isHttp);
		task.setListener(listener);
		task.executeMyExecutor();
	}
}
