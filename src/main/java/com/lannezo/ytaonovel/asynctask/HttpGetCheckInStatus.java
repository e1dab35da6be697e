/*
 * Loads the user's check-in status in the background. runTask sends the app name, rBookRequest=1
 * and the openId of a logged-in user as URL parameters. parseJson stores rule, checked, totalCoin,
 * nowTime and lastCheckTime on the task, and parses an optional encoded "books" array into
 * recommendation channels. The listener receives only the integer "value", so it must read the
 * other fields through the task's getters.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCheckInStatus extends HttpRequestBaseTask<Integer> {
	private int totalCoin;
	private List<ModelRecommendChannel> recommendChannels;
	private String rule;
	private int checked;
	private String nowTime;
	private String lastCheckTime;
	
	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/getCheckInStatus.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// The five fields are required: a missing or mistyped one throws JSONException before the
		// listener is called.
		rule = jsonObject.getString("rule");
		checked = jsonObject.getInt("checked");
		totalCoin = jsonObject.getInt("totalCoin");
		nowTime = jsonObject.getString("nowTime");
		lastCheckTime = jsonObject.getString("lastCheckTime");
		Gson mGson = new Gson();
		// "books" is optional; any failure inside is only logged and does not stop the success
		// callback.
		if (jsonObject.has("books")) {
			try {
				String bookStr = jsonObject.getString("books");
				// The raw "books" string is encoded and must be decoded before Gson can read it.
				bookStr = BusinessUtil.decodeKeyForObject(bookStr);
				Type type = new TypeToken<List<ModelRecommendChannel>>() {
				}.getType();
				recommendChannels = mGson.fromJson(bookStr, type);
				// If Gson returns null, the loop throws and the catch below logs it, leaving
				// recommendChannels null.
				for (ModelRecommendChannel modelRecommendChannel : recommendChannels) {
					if (modelRecommendChannel.getBooks() != null) {
						for (ModelBook mBook : modelRecommendChannel.getBooks()) {
							// Marks each recommended book as not local, so callers treat it as an
							// online book.
							mBook.setLocalBook(false);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mListener != null) {
			// "value" must be an int, or JSONException is thrown after the fields above have
			// already been set.
			mListener.responseSuccess(jsonObject.getInt("value"),this);
		}
	}

	public static void runTask(OnHttpRequestListener<Integer> mListener) {
		HttpGetCheckInStatus mHttpGetCheckInStatus = new HttpGetCheckInStatus();
		mHttpGetCheckInStatus.getUrlParameters().put("app","ytaonovel");
		mHttpGetCheckInStatus.getUrlParameters().put("rBookRequest","1");
		if(AccountManager.getInstance().getUserInfo()!=null)
		{
			mHttpGetCheckInStatus.getUrlParameters().put("openId",AccountManager.getInstance().getUserInfo().getOpenId());
		}
		// Runs as a background request.
		mHttpGetCheckInStatus.setBackgroundRequest(true);
		mHttpGetCheckInStatus.setListener(mListener);
		mHttpGetCheckInStatus.executeMyExecutor();
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	public int getTotalCoin() {
		return totalCoin;
	}

	public void setTotalCoin(int totalCoin) {
		this.totalCoin = totalCoin;
	}

	public List<ModelRecommendChannel> getRecommendChannels() {
		return recommendChannels;
	}

	public void setRecommendChannels(List<ModelRecommendChannel> recommendChannels) {
		this.recommendChannels = recommendChannels;
	}

	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	public String getLastCheckTime() {
		return lastCheckTime;
	}

	public void setLastCheckTime(String lastCheckTime) {
		this.lastCheckTime = lastCheckTime;
	}
}
