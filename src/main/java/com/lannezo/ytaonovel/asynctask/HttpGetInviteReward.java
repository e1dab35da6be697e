/*
 * Fetches the invite reward data and passes the response's value object to the listener unchanged,
 * as a JSONObject, sending the signed-in user's openId when there is one.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetInviteReward extends HttpRequestBaseTask<JSONObject>
{

	@Override
	public String getStringEntryPostData()
	{
		return null;
	}

	@Override
	protected String getUrl()
	{
		return ConstantsUtil.URL_BASE + "/Novel/v3/getInviteReward.php";
	}

	@Override
	protected boolean retryRequest()
	{
		return true;
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException
	{
		// getJSONObject throws JSONException when value is missing or is not an object, and in
		// that case the listener is not called.
		if(mListener!=null)
			mListener.responseSuccess(json.getJSONObject("value"), this);
	}

	public static HttpGetInviteReward runTask(OnHttpRequestListener<JSONObject> l){
		HttpGetInviteReward task = new HttpGetInviteReward();
		// openId is added only when user info exists; otherwise the request goes out without it.
		if (AccountManager.getInstance().getUserInfo() != null){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(l);
		task.executeMyExecutor();
		return task;
	}
}
