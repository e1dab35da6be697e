/*
 * Asks the server for a check-in repair for the current user. runTask adds the openId when a user
 * is logged in and starts the request, and parseJson passes the "value" string unchanged to
 * responseSuccess.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**补签*/
public class HttpGetCheckInRepair extends HttpRequestBaseTask<String> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/v3/getCheckInRepair.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// "value" is read only when a listener is set, so a missing "value" throws only when
		// someone is listening.
		if(mListener!=null)
		{
			String value = jsonObject.getString("value");
			mListener.responseSuccess(value, this);
		}
	}
	
	/**
	 * Returns the task so the caller keeps a handle on the running request.
	 */
	public static HttpGetCheckInRepair runTask(OnHttpRequestListener<String> mListener)
	{
		HttpGetCheckInRepair mTask = new HttpGetCheckInRepair();
		if(AccountManager.getInstance().getUserInfo()!=null)
		{
			mTask.getUrlParameters().put("openId",AccountManager.getInstance().getUserInfo().getOpenId());
		}
		mTask.setListener(mListener);
		mTask.executeMyExecutor();
		return mTask;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

}
