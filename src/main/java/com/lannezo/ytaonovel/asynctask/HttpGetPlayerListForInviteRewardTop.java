/*
 * Fetches one page of ModelInviteRewardTop entries from getPlayerListForInviteRewardTop.php.
 * runTask sends page and size, and parseJson maps the "value" string with Gson, without decoding,
 * into the list handed to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelInviteRewardTop;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPlayerListForInviteRewardTop extends HttpRequestBaseTask<List<ModelInviteRewardTop>>{
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/getPlayerListForInviteRewardTop.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		// getString throws JSONException if "value" is absent, and the listener is then not
		// called.
		String json = jo.getString("value");
		Type listType = new TypeToken<List<ModelInviteRewardTop>>(){}.getType();
		Gson gson = new Gson();
		List<ModelInviteRewardTop> list = gson.fromJson(json, listType);
		if (mListener != null) {
			mListener.responseSuccess(list);
		}
	}
	
	public static void runTask(int page,int size,OnHttpRequestListener<List<ModelInviteRewardTop>> listener){
		HttpGetPlayerListForInviteRewardTop task = new HttpGetPlayerListForInviteRewardTop();
		// Page and size are sent as decimal strings; page 4 and size 10 become "4" and "10".
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	@Override
	protected boolean retryRequest() {
		return true;
	}
}
