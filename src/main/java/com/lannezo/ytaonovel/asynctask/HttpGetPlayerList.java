/*
 * Loads one page of players for a given type and user. runTask sends page, size and type, plus
 * openId when it is given or userId when openId is null. parseJson maps "value" into the array
 * field and posts an empty message to mHandler, whose handleMessage hands that list to the
 * listener.
 */
package com.lannezo.ytaonovel.asynctask;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPlayerList extends HttpRequestBaseTask<List<ModelPlayer>>{
	/**
	 * Holds the parsed list between parseJson and handleMessage, since the message carries no
	 * payload.
	 */
	private List<ModelPlayer> array;
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates the task,
	 * so the listener call runs on that thread.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			mListener.responseSuccess(array);
		}
	};
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/v3/getPlayerList.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String json = jo.getString("value");
		Type listType = new TypeToken<List<ModelPlayer>>(){}.getType();
		Gson gson = new Gson();
		array = gson.fromJson(json, listType);
		if (mListener != null) {
			mHandler.sendEmptyMessage(0);
		}
	}
	
	public static void runTask(int page,int size,int playerId,String openId,String type,OnHttpRequestListener<List<ModelPlayer>> listener){
		HttpGetPlayerList task = new HttpGetPlayerList();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		if (openId != null) {
			task.getUrlParameters().put("openId", openId);
		}else{
			// Falling back to userId means exactly one of the two user keys is sent.
			task.getUrlParameters().put("userId", playerId+"");
		}
		task.getUrlParameters().put("type", type);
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
