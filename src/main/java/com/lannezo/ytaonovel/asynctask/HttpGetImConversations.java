/*
 * Loads one page of message conversations and passes them to the listener. runTask puts page,
 * size, an optional keyword and, when a user is signed in, that user's openId into the URL
 * parameters, then starts the task. parseJson turns the value field into ModelServerConversation
 * objects with Gson.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelServerConversation;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetImConversations extends HttpRequestBaseTask<List<ModelServerConversation>>
{

	@Override
	public String getStringEntryPostData()
	{
		return null;
	}
	/**
	 * @param page
	 *            分页
	 * @param size
	 *            每页返回多少条
	 * @param keyword
	 *            过滤关键字
	 */
	public static HttpGetImConversations runTask(int page, int size,
			String keyword,  OnHttpRequestListener<List<ModelServerConversation>> l)
	{
		HttpGetImConversations task = new HttpGetImConversations();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size + "");
		// A null keyword leaves the parameter out entirely rather than sending an empty filter.
		if (keyword != null)
			task.getUrlParameters().put("keyword", keyword);
		// Without signed-in user info no openId is sent, and the request still goes out.
		if (AccountManager.getInstance().getUserInfo() != null){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(l);
		task.executeMyExecutor();
		return task;
	}
	@Override
	protected String getUrl()
	{
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/getImConversations.php";
	}

	@Override
	protected boolean retryRequest()
	{
		return true;
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException
	{
		Type t = new TypeToken<List<ModelServerConversation>>(){}.getType();
		// Starts as an empty list, so a parse failure below still reaches the listener with an
		// empty list.
		List<ModelServerConversation> cons = new ArrayList<ModelServerConversation>();
		Gson gson = new Gson();
		// Any exception here, including a missing value field, is printed and swallowed, so the
		// listener is still called.
		try{
			 cons = gson.fromJson(json.getString("value"), t);
		}catch(Exception e){e.printStackTrace();}
		if(mListener != null)
			mListener.responseSuccess(cons, this);
	}

}
