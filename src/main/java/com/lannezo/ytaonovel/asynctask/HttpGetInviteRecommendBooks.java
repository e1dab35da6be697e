/*
 * Requests the invite page's recommended channels as a background request and hands them to the
 * listener. parseJson reads the value field straight into ModelRecommendChannel objects with Gson,
 * with no decoding step, and marks every book in them as not local.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetInviteRecommendBooks extends HttpRequestBaseTask<List<ModelRecommendChannel>>
{

	@Override
	public String getStringEntryPostData()
	{
		return null;
	}
	
	public static HttpGetInviteRecommendBooks runTask(OnHttpRequestListener<List<ModelRecommendChannel>> l)
	{
		HttpGetInviteRecommendBooks task = new HttpGetInviteRecommendBooks();
		task.setListener(l);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}
	@Override
	protected String getUrl()
	{
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/getInviteRecommendBooks.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException
	{
		Gson gson = new Gson();
		Type type = new TypeToken<List<ModelRecommendChannel>>(){}.getType();
		List<ModelRecommendChannel> channels = gson.fromJson(json.getString("value"), type);
		// Channels with a null books list are skipped while the books are flagged.
		for(ModelRecommendChannel channel : channels){
			if(channel.getBooks()!=null){
				for(ModelBook book : channel.getBooks()){
					book.setLocalBook(false);
				}
			}
		}
		if(mListener!=null)
			mListener.responseSuccess(channels, this);
	}
}
