/*
 * Fetches a list of ModelWithdrawInviteSign records for one book. runTask fills the URL parameters
 * with the book id and, if a user is logged in, their openId, attaches the listener and starts the
 * task on its executor; parseJson then reads the response's value field as a JSON array and
 * delivers the list through the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelWithdrawInviteSign;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取邀请提现列表
 *
 */
public class HttpGetWithdrawInviteSignList extends HttpRequestBaseTask<List<ModelWithdrawInviteSign>> {

	public static void runTask(int bookId, OnHttpRequestListener<List<ModelWithdrawInviteSign>> listener) {
		HttpGetWithdrawInviteSignList task = new HttpGetWithdrawInviteSignList();
		if (AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		// The int is sent as text, so bookId 42 becomes "42".
		task.getUrlParameters().put("bookId", bookId + "");
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/Novel/v3/getWithdrawInviteSignList.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		Gson gson = new Gson();
		Type type = new TypeToken<List<ModelWithdrawInviteSign>>() {
		}.getType();
		List<ModelWithdrawInviteSign> result = new ArrayList<>();
		// A missing or malformed value is only printed; the listener still receives the empty list
		// created above.
		try {
			result = gson.fromJson(json.getString("value"), type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			mListener.responseSuccess(result, this);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

}
