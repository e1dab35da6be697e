/*
 * Sends a recommendation ticket for one book as a POST request and reports the server's result to
 * a listener. runTask sets bookId and the listener, then starts a background request.
 * getStringEntryPostData builds the form body from bookId, the device ID and the current account's
 * openId. parseJson stores the returned bookTicket count before it hands the reply's value to the
 * listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 送推荐票
 * */
public class HttpSendRecommendTicket extends
		HttpRequestBaseTask<Integer> {

	private int bookId;
	/***返回自己的推荐票*/
	private int bookTicket;
	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getStringEntryPostData() {
		//bookId
		//app
		//deviceId
		//openId 可选
		
		String deviceId = MethodsUtil.getDeviceID();
		// The device ID is URL-encoded so characters such as & or = cannot split the form fields;
		// if encoding throws, the raw ID is sent as it is.
		try
		{
			deviceId =  URLEncoder.encode(deviceId, "utf-8");
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// With no user info, openId stays empty and the body ends with "openId=".
		String openId = "";
		ModelUserInfo mui = AccountManager.getInstance().getUserInfo();
		if (mui != null)
		{
			openId = mui.getOpenId();
		}
		// For example, bookId 12 gives "bookId=12&app=booknovel&deviceId=<encoded id>&openId=<id
		// or empty>".
		String postData = "bookId=" + bookId + "&app=booknovel&deviceId=" + deviceId +
				"&openId=" + openId; 
		return postData;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/sendRecommendTicket.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		// bookTicket is read only when a listener is set, so without one getBookTicket keeps its
		// earlier value.
		if (mListener != null) {
			bookTicket = response.getInt("bookTicket");
			// bookTicket is assigned before this call, so the listener can read it through
			// getBookTicket on the task passed in.
			mListener.responseSuccess(response.getInt("value"), this);
		}

	}
	
	public static void runTask(int bookId, OnHttpRequestListener<Integer> l)
	{
		HttpSendRecommendTicket hsrt = new HttpSendRecommendTicket();
		hsrt.setBackgroundRequest(true);
		hsrt.setBookId(bookId);
		hsrt.setListener(l);
		hsrt.executeMyExecutor();

	}

	public int getBookTicket() {
		return bookTicket;
	}

	public void setBookTicket(int bookTicket) {
		this.bookTicket = bookTicket;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
}
