/*
 * Fetches one page of membership-gift history from one of three endpoints chosen by the type
 * field, and passes the parsed ModelBuyVipHistory list to a listener. runTask sets page, size,
 * type and, when user info exists, openId before starting the task. parseJson reads the "value"
 * field with Gson and falls back to an empty list on any exception.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBuyVipHistory;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取赠送会员历史记录
 */
public class HttpGetSendVipHistory extends HttpRequestBaseTask<List<ModelBuyVipHistory>>{
	//Type 为 1、2、3 时分别请求三个不同的赠送会员历史接口
	private int type;
	//=================================Override Methods====================================================
	@Override
	public String getStringEntryPostData() {
			return null;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	@Override
	protected String getUrl() {
		// Types 1, 2 and 3 each map to their own path. Any other value, including 0 when the field
		// was never set, falls through to an empty string.
		if(type == 1)
			return ConstantsUtil.URL_BASE+"/BestNovel/v3/getSendVipHistory.php";
		else if(type == 2)
			return ConstantsUtil.URL_BASE+"/BestNovel/v3/getSendYVipHistory.php";
		else if(type == 3)
			return ConstantsUtil.URL_BASE+"/BestNovel/v3/getSendTVipHistory.php";
		return "";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		Type t = new TypeToken<List<ModelBuyVipHistory>>(){}.getType();
		// Kept as the result if getString or Gson throws, so the listener still receives a list.
		List<ModelBuyVipHistory> vips = new ArrayList<ModelBuyVipHistory>();
		Gson gson = new Gson();
		try {
			vips = gson.fromJson(jo.getString("value"), t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			mListener.responseSuccess(vips, this);
		}
	}

	//=================================Public Methods====================================================
	public static void runTask(int page, int size, int type, OnHttpRequestListener<List<ModelBuyVipHistory>> listener){
		HttpGetSendVipHistory task = new HttpGetSendVipHistory();
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		// Must come before executeMyExecutor, since getUrl picks the endpoint from this field.
		task.setType(type);
		if(AccountManager.getInstance().getUserInfo() != null)
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		task.setListener(listener);
		task.executeMyExecutor();
	}

	public int getType(){
		return type;
	}

	public void setType(int type){
		this.type = type;
	}
}
