/*
 * Requests one page of topics belonging to the current user. runTask sets page, size and an
 * optional openId before starting the task. parseJson passes the "value" string through
 * BusinessUtil.decodeKeyForObject, parses the result as a List<ModelTopic> and reports it along
 * with this task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyTopicList extends HttpRequestBaseTask<List<ModelTopic>>{

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/getMyTopicList.php";
	}

	@Override
	protected void parseJson(JSONObject jsObj) throws JSONException {
		String strValue = jsObj.getString("value");
		// The raw field is transformed first and Gson receives only the output of
		// decodeKeyForObject, so these two steps must stay in this order.
		strValue = BusinessUtil.decodeKeyForObject(strValue);
		Type listType = new TypeToken<List<ModelTopic>>(){}.getType();
		List<ModelTopic> list = new Gson().fromJson(strValue, listType);
		if (mListener != null) {
			mListener.responseSuccess(list,this);
		}
	}

	public static void runTask(int page,int size,OnHttpRequestListener<List<ModelTopic>> listener){

		HttpGetMyTopicList topicList = new HttpGetMyTopicList();
		topicList.getUrlParameters().put("page",""+page);
		topicList.getUrlParameters().put("size",""+size);
		// Without account info, no openId is sent.
		if (AccountManager.getInstance().getUserInfo()!=null) {
			topicList.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		topicList.setListener(listener);
		topicList.executeMyExecutor();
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
