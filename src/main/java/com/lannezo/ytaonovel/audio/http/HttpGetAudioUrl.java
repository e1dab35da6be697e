/*
 * Resolves the playable source for an audio chapter. runTask records chapterId and type on the
 * task and sets the autoBy flag from a one-shot preference or the book's auto-buy setting. It also
 * marks the request as background and adds openId for a signed-in user. getUrl picks the endpoint
 * from type, and parseJson reads "value" and the optional "ext" before passing the value with the
 * task to the listener.
 */
package com.lannezo.ytaonovel.audio.http;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取听书音源
 */

public class HttpGetAudioUrl extends HttpRequestBaseTask<String> {
	@Override
	protected String getUrl() {
		// type 0 selects the getAudioUrl endpoint; any other value, e.g. 1 or 2, selects the V1
		// endpoint.
		if (type == 0) {
			return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioUrl.php";
		} else {
			return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioUrlV1.php";
		}
	}


	private int chapterId;
	private String ext;
	/**
	 * Set by runTask before the task executes, since getUrl reads it to choose the endpoint.
	 */
	private int type;

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// All parsing sits inside the listener check, so with no listener neither value nor ext is
		// read.
		if (mListener != null) {
			String value= json.getString("value");
			// ext is optional: when absent, the exception is logged and ext keeps its previous
			// value, which is null on a new task.
			try {
				ext = json.getString("ext");
			}catch (Exception e){
				e.printStackTrace();
			}

			// 通知监听者有新的任务完成，可以更新界面
			mListener.responseSuccess(value,this);

		}

	}

	public static void runTask(int chapterId,int bookId,int type, OnHttpRequestListener<String> listener) {
		HttpGetAudioUrl task = new HttpGetAudioUrl();

		task.setChapterId(chapterId);
		task.setType(type);
		task.getUrlParameters().put("chapterId", chapterId + "");
		// The "buyAudioChapterOnce" flag grants autoBy=1 for one request only, because it is reset
		// to false as soon as it is used, so the next call falls back to the per-book check.
		if(PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("buyAudioChapterOnce")){
			task.getUrlParameters().put("autoBy", "1");
			PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("buyAudioChapterOnce",false);
		}else {
			// Without the one-shot flag, the per-book auto-buy setting decides between "1" and
			// "0".
			if(BusinessUtil.isAutoBuyAudio(bookId)){
				task.getUrlParameters().put("autoBy", "1");
			}else {
				task.getUrlParameters().put("autoBy", "0");
			}
		}

		task.setBackgroundRequest(true);
		if(AccountManager.getInstance().getUserInfo()!=null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}


	@Override
	public String getStringEntryPostData() {
		return null;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}


	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
