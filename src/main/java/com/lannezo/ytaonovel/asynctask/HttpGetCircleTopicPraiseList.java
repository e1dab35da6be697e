/*
 * Fetches one page of players who praised a topic and passes the decoded list to the listener
 * through the single-argument responseSuccess. runTask sets page, size and topicId and starts the
 * task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCircleTopicPraiseList extends HttpRequestBaseTask<List<ModelPlayer>> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/getTopicPraiseList.php";
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}
	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// Nothing is caught here. A missing "value" or undecodable content ends parseJson with an
		// exception before the listener is reached.
		String value = json.getString("value");
		Type type = new TypeToken<List<ModelPlayer>>(){}.getType();
		List<ModelPlayer> object = new Gson().fromJson(value, type);
		if( mListener != null ){
			mListener.responseSuccess(object);
		}
		
	}
	public static void runTask(int page, int size, int topicId,OnHttpRequestListener<List<ModelPlayer>> listener){
		HttpGetCircleTopicPraiseList task = new HttpGetCircleTopicPraiseList();
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		task.getUrlParameters().put("topicId", topicId + "");
		task.setListener(listener);
		task.executeMyExecutor();
	}
	

}
