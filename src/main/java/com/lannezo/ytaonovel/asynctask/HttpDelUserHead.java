/*
 * Asks the server to delete a user's head image and reports the returned "value" string to the
 * listener. All data travels as URL parameters set in runTask. getStringEntryPostData returns
 * null, so no body text is built.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问服务器：删除用户头像 
 *
 */
public class HttpDelUserHead extends HttpRequestBaseTask<String> {


	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/Novel/v3/delUserHead.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			// Uses the one-argument responseSuccess, so the task itself is not passed to the
			// callback.
			mListener.responseSuccess(jo.getString("value"));
		}
	}

	public static void runTask(int ext, String imageUrl, OnHttpRequestListener<String> listener){
		HttpDelUserHead task = new HttpDelUserHead();
		// The ext argument is sent under the key "id". imageUrl and openId are added only when
		// present.
		task.getUrlParameters().put("id", ""+ext);
		if(imageUrl!=null)
			task.getUrlParameters().put("imageUrl", imageUrl);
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
