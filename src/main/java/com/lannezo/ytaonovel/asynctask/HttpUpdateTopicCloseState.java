/*
 * Starts or ends a server-side closure of circle topics, for a number of hours or indefinitely, by
 * POSTing hour, state and the device ID. runTask sets state and hour and starts a background
 * request. parseJson records the outcome in the closeTopic preference and then passes the integer
 * value to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**设置圈子里的话题服务器关闭状态*/
public class HttpUpdateTopicCloseState extends HttpRequestBaseTask<Integer> {
	/**0 长期关闭 >0关闭小时*/
	private int hour;
	/***0开始关闭 1结束关闭*/
	private int state;
	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getStringEntryPostData() {
		String deviceId = MethodsUtil.getDeviceID();
		// For example, state 0 and hour 24 give "hour=24&state=0&deviceId=<id>"; no openId is
		// sent.
		String parame = "hour=" + hour + "&state=" + state + 
				"&deviceId=" + deviceId;

		return parame;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/updateTopicCloseState.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		// The preference write sits inside the listener check, so with no listener the reply is
		// not recorded.
		if (mListener != null) {
			int value = response.getInt("value");
			// A value of 0 stores closeTopic=1 and any other value stores 0; for example, a reply
			// of 0 saves 1 and a reply of 2 saves 0.
			if (value == 0)
			{
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("closeTopic", 1);
			}else
			{
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("closeTopic", 0);

			}
			
			mListener.responseSuccess(value, this);
		}

	}
	
	public static HttpUpdateTopicCloseState runTask(int state, int hour, OnHttpRequestListener<Integer> listener)
	{
		HttpUpdateTopicCloseState spd = new  HttpUpdateTopicCloseState();
		spd.setListener(listener);
		spd.setState(state);
		spd.setHour(hour);
		spd.setBackgroundRequest(true);
		spd.executeMyExecutor();
		
		return spd;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}
}
