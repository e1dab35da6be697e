/*
 * Fetches the current user's reading-circle topic list. runTask fills the URL parameters and
 * starts the task. parseJson then turns the response's "value" string into ModelRSTopic objects
 * and hands them to the listener along with the task.
 */
package com.lannezo.ytaonovel.readsns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的阅读圈的帖子列表
 */
public class HttpGetMyRSTopicList extends HttpRequestBaseTask<List<ModelRSTopic>>{

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/readsns/getMyRSTopicList.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		Type listType = new TypeToken<List<ModelRSTopic>>(){}.getType();
		List<ModelRSTopic> list = new ArrayList<ModelRSTopic>();
		Gson gson = new Gson();
		// Any failure here is printed and swallowed, including a missing "value" key, which
		// getString reports as a JSONException caught by the same block. The listener then still
		// gets the empty list created above.
		try {
			list = gson.fromJson(json.getString("value"), listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mListener!=null){
			mListener.responseSuccess(list,this);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	public static void runTask(int type,int page,int size,int disable,
			OnHttpRequestListener<List<ModelRSTopic>> listener) {
		HttpGetMyRSTopicList task = new HttpGetMyRSTopicList();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		task.getUrlParameters().put("disable", disable+"");
		task.getUrlParameters().put("type", type+"");
		// openId is sent only when a user is logged in; otherwise the request goes out without it.
		if(AccountManager.getInstance().getUserInfo()!=null)
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		task.setListener(listener);
		task.executeMyExecutor();
	}
    
    @Override
	protected boolean retryRequest() {
		return true;
	}
}
