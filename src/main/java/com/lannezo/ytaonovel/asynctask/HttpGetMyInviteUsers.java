/*
 * Requests one page of the players the current user has invited. runTask fills page, size and, if
 * user info exists, openId, then attaches the listener and starts the task. parseJson converts the
 * "value" field into a List<ModelPlayer> and reports it without passing the task itself.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyInviteUsers extends HttpRequestBaseTask<List<ModelPlayer>>{
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/getMyInviteUsers.php";
	}

	@Override
	protected void parseJson(JSONObject jsObj) throws JSONException {
		// getString throws JSONException when "value" is absent, so parseJson stops before it
		// reaches the listener.
		String strValue = jsObj.getString("value");
		Type listType = new TypeToken<List<ModelPlayer>>(){}.getType();
		List<ModelPlayer> inviteUsers = new Gson().fromJson(strValue, listType);
		if (mListener != null)
		{
			mListener.responseSuccess(inviteUsers);
		}
	}

	public static void runTask(int nPage,int pageSize,OnHttpRequestListener<List<ModelPlayer>> listener)
	{
		HttpGetMyInviteUsers IdHttpRequest = new HttpGetMyInviteUsers();
		IdHttpRequest.getUrlParameters().put("page",nPage+"");
		IdHttpRequest.getUrlParameters().put("size",pageSize+"");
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
		// Always reports true from the retry hook for this request.
		return true;
	}
}
