/*
 * Loads one page of messages for one conversation and passes them to the listener as
 * ModelServerImMsg objects. runTask sends page, size and the conversation id, plus the signed-in
 * user's openId when one exists. Parsing follows the same pattern as the conversation list task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelServerImMsg;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetImMsgs extends HttpRequestBaseTask<List<ModelServerImMsg>>
{

	@Override
	public String getStringEntryPostData()
	{
		return null;
	}
	public static HttpGetImMsgs runTask(int page, int size, int conversationId, OnHttpRequestListener<List<ModelServerImMsg>> l)
	{
		HttpGetImMsgs task = new HttpGetImMsgs();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		// The conversation id goes out under the parameter name hisId.
		task.getUrlParameters().put("hisId", conversationId+"");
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
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/getImMsgs.php";
	}

	@Override
	protected boolean retryRequest()
	{
		return true;
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException
	{
		Type t = new TypeToken<List<ModelServerImMsg>>(){}.getType();
		// If parsing fails, this empty list is kept, so the listener receives an empty page rather
		// than no callback.
		List<ModelServerImMsg> cons = new ArrayList<ModelServerImMsg>();
		Gson gson = new Gson();
		try{
			 // Exceptions from a missing value or malformed JSON are printed and swallowed.
			 cons = gson.fromJson(json.getString("value"), t);
		}catch(Exception e){e.printStackTrace();}
		if(mListener != null)
			mListener.responseSuccess(cons, this);
	}
}
