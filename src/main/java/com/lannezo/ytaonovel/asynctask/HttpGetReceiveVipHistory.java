/*
 * Loads one page of a VIP receive history and chooses among three server endpoints by type.
 * runTask sets page, size, type and, when user info exists, openId, then starts the task.
 * parseJson reads the value field directly as JSON, with no decoding step, and parses it with Gson
 * into ModelBuyVipHistory entries.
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

public class HttpGetReceiveVipHistory extends HttpRequestBaseTask<List<ModelBuyVipHistory>> {

	@Override
	protected String getUrl() {
		// type picks the endpoint: 1 gives getReceiveVipHistory, 2 gives getReceiveYVipHistory and
		// 3 gives getReceiveTVipHistory. Any other value, including the default 0, returns an
		// empty string.
		if(type == 1){
			return ConstantsUtil.URL_BASE + "/BestNovel/v3/getReceiveVipHistory.php";
		} else if(type == 2){
			return ConstantsUtil.URL_BASE + "/BestNovel/v3/getReceiveYVipHistory.php";
		} else if(type == 3){
			return ConstantsUtil.URL_BASE + "/BestNovel/v3/getReceiveTVipHistory.php";
		}
		return "";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		
    	Type listType = new TypeToken<List<ModelBuyVipHistory>>(){}.getType();
		List<ModelBuyVipHistory> models=new ArrayList<ModelBuyVipHistory>();
		Gson gson = new Gson();
		// A missing value key or malformed JSON is caught here, and the listener still receives
		// the empty list.
		try {
			models = gson.fromJson(result.getString("value"), listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (null != mListener) {
			mListener.responseSuccess(models, this);
		}
	}
	
	public static void runTask(int page,int size,int type,OnHttpRequestListener<List<ModelBuyVipHistory>> listener) {
		HttpGetReceiveVipHistory httpGetReceiveVipHistory=new HttpGetReceiveVipHistory();
		httpGetReceiveVipHistory.getUrlParameters().put("page", page+"");
		httpGetReceiveVipHistory.getUrlParameters().put("size", size+"");
		// type must be set before the task starts because getUrl reads it. It is not sent as a URL
		// parameter.
		httpGetReceiveVipHistory.setType(type);
		
		if (AccountManager.getInstance().getUserInfo() != null) {
			httpGetReceiveVipHistory.getUrlParameters().put("openId",
					AccountManager.getInstance().getUserInfo().getOpenId());
		}
		httpGetReceiveVipHistory.setListener(listener);
		httpGetReceiveVipHistory.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	@Override
	protected boolean retryRequest() {
		return true;
	}

	/**
	 * Read by getUrl to choose the endpoint; it stays 0 unless setType is called.
	 */
	private int type;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
