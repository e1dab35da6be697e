/*
 * Fetches another player's reading-circle topics. runTask sets paging and the player id as URL
 * parameters. parseJson maps the "value" string to ModelRSTopic objects for the listener and
 * passes the task along.
 */
package com.lannezo.ytaonovel.readsns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取其他人的阅读圈的帖子列表
 */
public class HttpGetPlayerRSTopicList extends HttpRequestBaseTask<List<ModelRSTopic>>{

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/readsns/getPlayerRSTopicList.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		Type listType = new TypeToken<List<ModelRSTopic>>(){}.getType();
		List<ModelRSTopic> list = new ArrayList<ModelRSTopic>();
		Gson gson = new Gson();
		// On any parse error the empty list survives and is still reported as a success.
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
	
	public static void runTask(int playerId,int page,int size,
			OnHttpRequestListener<List<ModelRSTopic>> listener) {
		HttpGetPlayerRSTopicList task = new HttpGetPlayerRSTopicList();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		// Unlike the own-list request, no openId or type is sent; each int goes as its decimal
		// text, e.g. 7 becomes "7".
		task.getUrlParameters().put("playerId", playerId+"");
		task.setListener(listener);
		task.executeMyExecutor();
	}
    
    @Override
	protected boolean retryRequest() {
		return true;
	}
}
