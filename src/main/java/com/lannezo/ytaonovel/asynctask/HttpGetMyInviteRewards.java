/*
 * Requests one page of the current user's invite rewards and delivers them as a list. runTask puts
 * page, size and, when known, openId into the URL parameters, attaches the listener and starts the
 * task. parseJson then turns the "value" string into a List<ModelInviteReward> with Gson and
 * passes it on.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelInviteReward;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyInviteRewards extends HttpRequestBaseTask<List<ModelInviteReward>>{
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/getMyInviteRewards.php";
	}

	public static void runTask(int nPage,int pageSize,OnHttpRequestListener<List<ModelInviteReward>> listener)
	{
		HttpGetMyInviteRewards IdHttpRequest = new HttpGetMyInviteRewards();
		IdHttpRequest.getUrlParameters().put("page",nPage+"");
		IdHttpRequest.getUrlParameters().put("size",pageSize+"");
		// With no user info, the openId parameter is left out, so the request is sent with paging
		// only.
		if (AccountManager.getInstance().getUserInfo()!=null) {
			IdHttpRequest.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		IdHttpRequest.setListener(listener);
		IdHttpRequest.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	@Override
	protected void parseJson(JSONObject jsObj) throws JSONException {
		String strValue = jsObj.getString("value");
		Type listType = new TypeToken<List<ModelInviteReward>>(){}.getType();
		List<ModelInviteReward> inviteRewards = new Gson().fromJson(strValue, listType);
		if (mListener != null)
		{
			// Uses the single-argument callback, so the listener gets the list but not this task.
			mListener.responseSuccess(inviteRewards);
		}
	}
}
