/*
 * Fetches the logged-in user's withdrawal records as ModelWithdrawMoney items: runTask puts the
 * openId in the URL parameters and starts the task, and parseJson converts the response's value
 * field into a list for the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelWithdrawMoney;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取提现列表
 *
 */
public class HttpGetWithdrawMoneyList extends HttpRequestBaseTask<List<ModelWithdrawMoney>> {

	public static void runTask(OnHttpRequestListener<List<ModelWithdrawMoney>> listener) {
		HttpGetWithdrawMoneyList task = new HttpGetWithdrawMoneyList();
		// getUserInfo() is dereferenced without a check here, so a user must be logged in before
		// runTask is called.
		task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/Novel/v3/getWithdrawMoneyList.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		Gson gson = new Gson();
		Type type = new TypeToken<List<ModelWithdrawMoney>>() {
		}.getType();
		List<ModelWithdrawMoney> result = new ArrayList<>();
		// On a missing or unparsable value the error is printed and the empty list above is
		// delivered instead.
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
