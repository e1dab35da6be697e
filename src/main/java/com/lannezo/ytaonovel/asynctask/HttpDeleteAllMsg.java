/*
 * Asks the server to delete all messages of one category and passes its "value" string to the
 * listener. runTask stores the category, starts a background task and returns it. The POST body is
 * "type=<n>" plus the logged-in user's openId.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 删除所有消息
 */
public class HttpDeleteAllMsg extends HttpRequestBaseTask<String> {
	/** 1 所有消息
	 * 	2圈子系统消息
	 *  3个人系统消息
	 *  4 个人私信
	 */
	private int type;							

	@Override
	public String getStringEntryPostData() {
		// The value is sent as is, with no range check. Type 4 with no logged-in user gives just
		// "type=4".
		String text = "type=" + type;
		
		if (AccountManager.getInstance().getUserInfo() != null) {
			text = text + "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}
		
		return text;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/deleteAllMsg.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			String isSuccess = jo.getString("value");
			mListener.responseSuccess(isSuccess, this);
		}
	}

	public static HttpDeleteAllMsg runTask(int type, OnHttpRequestListener<String> listener){
		HttpDeleteAllMsg task = new HttpDeleteAllMsg();
		task.setType(type);
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
