/*
 * Loads one page of the topics a user follows in a circle. runTask sends circleId, page, size and,
 * for a logged-in user, the openId. parseJson maps "value" with Gson to a list of ModelTopic and
 * passes it to responseSuccess.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询关注的话题
 */
public class HttpGetCircleAttendTopicList extends HttpRequestBaseTask<List<ModelTopic>> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/circle/getAttendTopicList.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		Type type = new TypeToken<List<ModelTopic>>(){}.getType();
		List<ModelTopic> topics = new ArrayList<ModelTopic>();
		Gson mGson = new Gson();
		try {
			String topicsStr = jsonObject.getString("value");
			topics = mGson.fromJson(topicsStr, type);
		} catch (Exception e) {
			// A failure is only logged, so the listener still gets an empty list reported as
			// success.
			e.printStackTrace();
		}
		if(mListener!=null)
		{
			// The list can be null when "value" holds the literal "null".
			mListener.responseSuccess(topics, this);
		}
	}
	
	/**
	 * Without a logged-in user no openId is sent, and the result depends on the server's default.
	 */
	public static void runTask(int circleId,int page,int size,OnHttpRequestListener<List<ModelTopic>> mListener)
	{
		HttpGetCircleAttendTopicList mTask = new HttpGetCircleAttendTopicList();
		mTask.getUrlParameters().put("circleId", circleId+"");
		mTask.getUrlParameters().put("page", page+"");
		mTask.getUrlParameters().put("size", size+"");
		if(AccountManager.getInstance().getUserInfo()!=null)
		{
			mTask.getUrlParameters().put("openId",AccountManager.getInstance().getUserInfo().getOpenId());
		}
		mTask.setListener(mListener);
		mTask.executeMyExecutor();
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

}
