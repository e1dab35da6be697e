/*
 * Asks the server to delete chat messages with another user, sending everything as URL parameters
 * and no body text. runTask always adds hisId, adds msgId only when it is positive, and adds
 * openId when a user is logged in. The reply's "value" string goes to the listener along with the
 * task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问服务器：删除聊天消息
 * @param msgId				不大于0时不传msgId
 * @param hisId				对方用户的ID
 */
public class HttpDeleteImMsgs extends HttpRequestBaseTask<String> {


	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/deleteImMsgs.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(jo.getString("value") , this);
		}
	}

	public static HttpDeleteImMsgs runTask(int msgId, int hisId, OnHttpRequestListener<String> listener){
		HttpDeleteImMsgs task = new HttpDeleteImMsgs();
		// Example: runTask(0, 15, l) sends hisId=15 and openId but no msgId, while runTask(8, 15,
		// l) also sends msgId=8.
		if(msgId>0)
			task.getUrlParameters().put("msgId", msgId+"");
		task.getUrlParameters().put("hisId", ""+hisId);
		if (AccountManager.getInstance().getUserInfo() != null)
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

}
