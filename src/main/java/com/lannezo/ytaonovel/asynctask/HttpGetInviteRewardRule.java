/*
 * Fetches the invite reward rule and passes the response's value field to the listener as a plain
 * string, sending the signed-in user's openId when there is one.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetInviteRewardRule extends HttpRequestBaseTask<String>
{

	@Override
	public String getStringEntryPostData()
	{
		return null;
	}

	@Override
	protected String getUrl()
	{
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/getInviteRewardRule.php";
	}

	@Override
	protected boolean retryRequest()
	{
		return true;
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException
	{
		// The value is handed over as a raw string, with no Gson or BusinessUtil decoding, so
		// callers interpret its content themselves.
		if(mListener!=null)
			mListener.responseSuccess(json.getString("value"), this);
	}

	public static HttpGetInviteRewardRule runTask(OnHttpRequestListener<String> l){
		HttpGetInviteRewardRule task = new HttpGetInviteRewardRule();
		// openId is added only when user info exists.
		if (AccountManager.getInstance().getUserInfo() != null){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(l);
		task.executeMyExecutor();
		return task;
	}
}
