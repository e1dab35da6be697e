/*
 * Changes the user's sex as a POST request. The sex value and the optional openId are sent in the
 * form body instead of the URL. The listener receives the response's "value" as a Double, together
 * with the task, and runTask returns the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改性别
 */
public class HttpChangeSexV1 extends HttpRequestBaseTask<Double> {

	/**
	 * Read when the body is built, so it must be set before the task executes, as runTask does.
	 */
	private int sex;

	public HttpChangeSexV1() {
	}

	@Override
	public String getStringEntryPostData() {
		// Example: sex 1 with a loaded user gives "sex=1&openId=<id>". Without a user the body is
		// just "sex=1".
		String data = "sex=" + sex;
		if (AccountManager.getInstance().getUserInfo() != null) {
			data += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}
		return data;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/Novel/v3/changeSexV1.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(obj.getDouble("value"), this);
		}
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * The order matters: sex is set before executeMyExecutor, because the body is built from this
	 * field.
	 */
	public static HttpChangeSexV1 runTask(int sex, OnHttpRequestListener<Double> listener) {
		HttpChangeSexV1 task = new HttpChangeSexV1();
		task.setBackgroundRequest(true);
		task.setSex(sex);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

}
