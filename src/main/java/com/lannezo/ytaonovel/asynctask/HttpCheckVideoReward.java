/*
 * Asks the server about today's video reward as a background POST. The form body holds openId, the
 * current date in the Asia/Shanghai zone, a fixed app tag and the device id. The listener receives
 * the integer "value" and the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCheckVideoReward extends HttpRequestBaseTask<Integer> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/checkVideoReward.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(obj.getInt("value"), this);
		}
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	public static HttpCheckVideoReward runTask(OnHttpRequestListener<Integer> listener) {
		HttpCheckVideoReward task = new HttpCheckVideoReward();
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

	@Override
	public String getStringEntryPostData() {
		// The date uses the Asia/Shanghai zone, so the day sent matches the server's calendar
		// rather than the device's.
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
		timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		String date = timeFormat.format(Calendar.getInstance().getTime());
		// A signed-in user is required, because getUserInfo() is not null-checked here.
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();
		// The values are joined without URL encoding, so the ids are sent exactly as they are.
		return "openId=" + openId + "&date=" + date + "&app=booknovel&deviceId=" + MethodsUtil.getDeviceID();
	}

}
