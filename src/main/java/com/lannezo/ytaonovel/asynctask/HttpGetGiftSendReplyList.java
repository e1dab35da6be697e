/*
 * Fetches a page of replies for a topic and passes the parsed ModelTopicReply list, together with
 * this task, to the listener. runTask sends page, size, topicId and needDetail. It adds a sort
 * parameter depending on a stored "replySort" preference. The reply string is parsed with Gson
 * without a try/catch.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetGiftSendReplyList extends HttpRequestBaseTask<List<ModelTopicReply>>{

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/v3/getGiftSendReplyList.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		
		String obj=jsonObject.getString("value");
		
		Type type=new TypeToken<List<ModelTopicReply>>(){}.getType();
		// A parse failure throws out of parseJson, so the listener is skipped.
		List<ModelTopicReply> list = new Gson().fromJson(obj, type);
		
		if(mListener!=null){
			mListener.responseSuccess(list,this);
		}
	}
	
	public static void runTask(int page,int size,int topicId,int needDetail,OnHttpRequestListener<List<ModelTopicReply>> listener){
		HttpGetGiftSendReplyList task=new HttpGetGiftSendReplyList();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		// sort=1 is sent only when the stored replySort int equals 0; for any other stored value
		// the sort parameter is left out entirely.
		if(PreferencesUtil.getInstance(MyApp.mInstance).getInt("replySort") == 0) {
			task.getUrlParameters().put("sort", "1");
		}
		task.getUrlParameters().put("topicId", topicId+"");
		// needDetail is sent as a decimal string, exactly as passed in; this code places no limit
		// on its value.
		task.getUrlParameters().put("needDetail", needDetail+"");
		task.setListener(listener);
		task.executeMyExecutor();
	}
	@Override
	protected boolean retryRequest() {
		return true;
	}

}
