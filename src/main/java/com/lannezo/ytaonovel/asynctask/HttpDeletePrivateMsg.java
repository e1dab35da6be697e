/*
 * Deletes a private message by id, putting the id and the logged-in user's openId in the URL
 * parameters instead of a body. The server's "value" string goes to the one-argument
 * responseSuccess, so the task itself is not passed back.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问服务器：删除私信
 * @param id				私信编号
 */
public class HttpDeletePrivateMsg extends HttpRequestBaseTask<String> {


	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/deletePrivateMsg.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(jo.getString("value"));
		}
	}

	public static void runTask(int id, OnHttpRequestListener<String> listener){
		HttpDeletePrivateMsg task = new HttpDeletePrivateMsg();
		// The openId is left out entirely when no user is logged in, so then only id is sent.
		task.getUrlParameters().put("id", ""+id);
		if (AccountManager.getInstance().getUserInfo() != null)
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

}
