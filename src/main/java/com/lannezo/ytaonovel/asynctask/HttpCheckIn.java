package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs the daily check-in as a background POST. It builds a JSON body from the device id, the
 * user's openId and today's date in the Asia/Shanghai zone, then sends it through Cryptor.encode.
 * The response's days and totalCoin are stored on the task before the listener gets the Double
 * "value", so a listener can read them from the task passed to it. runTask limits calls to one per
 * second across all instances.
 */
public class HttpCheckIn extends HttpRequestBaseTask<Double> {
	
	// 上次请求时间
	private static long lastRequestTime;

	private int days;
	
	private int totalCoin;
	
	@Override
	public String getStringEntryPostData() {
		// The date is formatted in the Asia/Shanghai zone, so the check-in day does not depend on
		// the device's own time zone.
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
		timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		String date = timeFormat.format(Calendar.getInstance().getTime());
		// Expects a signed-in user, because getUserInfo() is dereferenced without a check.
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();
		String data = "{\"app\":\"ytaonovel\",\"deviceId\":\"" + MethodsUtil.getDeviceID() + 
				"\",\"openId\":\"" + openId + "\",\"date\":\"" + date + "\"}";
		data = Cryptor.encode(data);
		return data;
	}
	
	@Override
	public String getContentType() {
		return null;
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/checkIn.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		// These fields are filled before the listener is called. If "days" or "totalCoin" is
		// missing, JSONException is thrown and the listener is not reached.
		days = obj.getInt("days");
		totalCoin = obj.getInt("totalCoin");
		if (mListener != null) {
			mListener.responseSuccess(obj.getDouble("value"), this);
		}
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getTotalCoin() {
		return totalCoin;
	}

	public void setTotalCoin(int totalCoin) {
		this.totalCoin = totalCoin;
	}
	
	public static HttpCheckIn runTask(OnHttpRequestListener<Double> listener) {
		// Example: a second call 400 ms after the first returns null and sends nothing. A call
		// 1200 ms later passes and resets the timer.
		if (System.currentTimeMillis() - lastRequestTime < 1000) {
			return null;
		}
		lastRequestTime = System.currentTimeMillis();
		HttpCheckIn task = new HttpCheckIn();
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

}
