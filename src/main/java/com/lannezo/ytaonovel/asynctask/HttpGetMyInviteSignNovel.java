/*
 * Requests one page of the novels tied to the current user's invites and delivers them as a
 * List<ModelInviteSignNovel>. runTask sets page, size and an optional openId, attaches the
 * listener and starts the task. parseJson reads the "value" field with Gson and reports the list
 * together with this task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelInviteSignNovel;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyInviteSignNovel extends HttpRequestBaseTask<List<ModelInviteSignNovel>> {

	public static void runTask(int nPage,int pageSize,OnHttpRequestListener<List<ModelInviteSignNovel>> listener)
	{
		HttpGetMyInviteSignNovel idHttpRequest = new HttpGetMyInviteSignNovel();
		idHttpRequest.getUrlParameters().put("page",nPage+"");
		idHttpRequest.getUrlParameters().put("size",pageSize+"");
		// openId is sent only when account info is present; otherwise only the paging parameters
		// go out.
		if (AccountManager.getInstance().getUserInfo()!=null) {
			idHttpRequest.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		idHttpRequest.setListener(listener);
		idHttpRequest.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/getMyInviteSignNovel.php";
	}

	@Override
	public String getStringEntryPostData() {
		// Returns null, so no string body is supplied; every argument runTask gathers goes into
		// the URL parameter map instead.
		return null;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	@Override
	protected void parseJson(JSONObject jsObj) throws JSONException {
		String strValue = jsObj.getString("value");
		Type listType = new TypeToken<List<ModelInviteSignNovel>>(){}.getType();
		List<ModelInviteSignNovel> inviteNovelList = new Gson().fromJson(strValue, listType);
		if (mListener != null) {
			mListener.responseSuccess(inviteNovelList,this);
		}
	}
}
