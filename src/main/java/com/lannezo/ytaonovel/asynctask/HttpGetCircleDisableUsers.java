/*
 * Fetches one page of a circle's disabled users from the server and hands the decoded list to the
 * listener. runTask fills the URL parameters and starts the task, and parseJson later reads the
 * response's "value" string with Gson.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelCircleDisableUser;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCircleDisableUsers extends HttpRequestBaseTask<List<ModelCircleDisableUser>>{

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/getDisableUsers.php";
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}
	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// Nothing here is caught. A missing "value" key throws JSONException, and bad JSON inside
		// it lets Gson's unchecked exception escape, so in both cases the listener is not told of
		// success.
		String value = json.getString("value");
		Type type = new TypeToken<List<ModelCircleDisableUser>>(){}.getType();
		List<ModelCircleDisableUser> object = new Gson().fromJson(value, type);
		if( mListener != null ){
			mListener.responseSuccess(object, this);
		}
	}
	
	public static void runTask(int circleId, int page, int size, OnHttpRequestListener<List<ModelCircleDisableUser>> listener){
		HttpGetCircleDisableUsers task = new HttpGetCircleDisableUsers();
		task.getUrlParameters().put("circleId", circleId + "");
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		task.setListener(listener);
		task.executeMyExecutor();
	}
}
