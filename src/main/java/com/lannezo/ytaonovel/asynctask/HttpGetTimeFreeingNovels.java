/*
 * Retrieves the limited-time-free channels, each with its novels, and delivers the list to a
 * listener. parseJson parses the "value" field into ModelTimeFreeChannel objects and walks every
 * channel's novel list to set each novel's local flag to false. runTask returns the started task
 * so a caller can keep a reference to it.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelTimeFreeChannel;
import com.lannezo.ytaonovel.model.ModelTimeFreeNovel;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取限时免费小说
 */
public class HttpGetTimeFreeingNovels extends HttpRequestBaseTask<List<ModelTimeFreeChannel>>{
	//=================================Override Methods====================================================
	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/vv/getTimeFreeingNovels.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		Type t = new TypeToken<List<ModelTimeFreeChannel>>(){}.getType();
		Gson gson = new Gson();
		// No try block here, so a missing "value" throws JSONException out of parseJson before the
		// listener is reached.
		List<ModelTimeFreeChannel> channels = gson.fromJson(jo.getString("value"), t);
		for(ModelTimeFreeChannel channel : channels){
			List<ModelTimeFreeNovel> timeFreeNovels = channel.getNovels();
			// A channel whose novel list is null is skipped rather than iterated.
			if(timeFreeNovels != null)
				for(ModelTimeFreeNovel tf : timeFreeNovels)
					tf.getNovel().setLocalBook(false);
		}
		if (mListener != null) {
			mListener.responseSuccess(channels, this);
		}
	}

	//=================================Public Methods====================================================
	public static HttpGetTimeFreeingNovels runTask(OnHttpRequestListener<List<ModelTimeFreeChannel>> listener){
		HttpGetTimeFreeingNovels task  = new HttpGetTimeFreeingNovels();
		// The listener is set before executeMyExecutor so it is already in place when the response
		// is parsed.
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}
}
