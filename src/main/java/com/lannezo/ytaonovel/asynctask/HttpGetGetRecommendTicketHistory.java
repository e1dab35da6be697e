/*
 * Fetches a page of recommend-ticket history entries as plain strings and passes them to the
 * listener. runTask sets page, size and, when a user is signed in, openId. It also passes false to
 * setBackgroundRequest before starting the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetGetRecommendTicketHistory extends HttpRequestBaseTask<List<String>>{

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE +"/BestNovel/v3/getGetRecommendTicketHistory.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		Type type=new TypeToken<List<String>>(){}.getType();

		// If Gson throws, this empty list is what the listener receives, after the stack trace has
		// been printed.
		List<String> list=new ArrayList<String>();
		Gson gson = new Gson();
		try {
			list = gson.fromJson(jsonObject.getString("value"), type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mListener!=null){
			// Uses the one-argument responseSuccess, so the listener is not given this task
			// instance.
			mListener.responseSuccess(list);
		}
	}
	
	public static void runTask(int page,int size,OnHttpRequestListener<List<String>> listener){
		HttpGetGetRecommendTicketHistory task=new HttpGetGetRecommendTicketHistory();
		task.setListener(listener);
		// Fixed at false here, whereas HttpGetGiftList lets its caller choose the value.
		task.setBackgroundRequest(false);
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		
        if(AccountManager.getInstance().getUserInfo()!=null){
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
		task.executeMyExecutor();
	}
	@Override
	protected boolean retryRequest() {
		return true;
	}
}
