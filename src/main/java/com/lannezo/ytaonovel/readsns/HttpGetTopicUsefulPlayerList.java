/*
 * Fetches a page of players filtered by topicId and a useful value. runTask sets these as URL
 * parameters. parseJson maps the "value" string to ModelPlayer objects and hands the list to the
 * listener without the task.
 */
package com.lannezo.ytaonovel.readsns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取帖子（回复）点赞/踩的玩家列表
 */
public class HttpGetTopicUsefulPlayerList extends HttpRequestBaseTask<List<ModelPlayer>>{

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/readsns/getTopicUsefulPlayerList.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		Type listType = new TypeToken<List<ModelPlayer>>(){}.getType();
		List<ModelPlayer> list = new ArrayList<ModelPlayer>();
		Gson gson = new Gson();
		// Any exception, including a missing "value" key, is printed and swallowed, leaving the
		// empty list to be reported as a success.
		try {
			list = gson.fromJson(json.getString("value"), listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mListener!=null){
			mListener.responseSuccess(list);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	public static void runTask(int page,int size,int useful,int topicId,
			OnHttpRequestListener<List<ModelPlayer>> listener) {
		HttpGetTopicUsefulPlayerList task = new HttpGetTopicUsefulPlayerList();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		task.getUrlParameters().put("topicId", topicId+"");
		task.getUrlParameters().put("useful", useful+"");
		task.setListener(listener);
		task.executeMyExecutor();
	}
    
    /**
     * Returns true to the base task's retry hook, as the other list requests do.
     */
    @Override
	protected boolean retryRequest() {
		return true;
	}
}
