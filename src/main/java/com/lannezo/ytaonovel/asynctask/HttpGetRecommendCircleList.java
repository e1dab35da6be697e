/*
 * Loads one page of recommended circles from getRecommendCircleList.php. runTask sends page and
 * size as URL parameters and starts the task. parseJson parses the plain, undecoded value field
 * with Gson into ModelCircle objects and passes them to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetRecommendCircleList extends HttpRequestBaseTask<List<ModelCircle>> {

	public static void runTask(int page, int size,OnHttpRequestListener<List<ModelCircle>> listener) {
		HttpGetRecommendCircleList httpGetRecommendCircleList=new HttpGetRecommendCircleList();
		httpGetRecommendCircleList.getUrlParameters().put("page", page+"");
		httpGetRecommendCircleList.getUrlParameters().put("size", size+"");
		httpGetRecommendCircleList.setListener(listener);
		httpGetRecommendCircleList.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/circle/getRecommendCircleList.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		
    	Type listType = new TypeToken<List<ModelCircle>>(){}.getType();
		List<ModelCircle> models=new ArrayList<ModelCircle>();
		Gson gson = new Gson();
		// Errors from the lookup or the parse are only logged. The listener is then called with
		// the empty list, for example when the reply lacks value.
		try {
			models = gson.fromJson(result.getString("value"), listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (null != mListener) {
			mListener.responseSuccess(models, this);
		}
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
