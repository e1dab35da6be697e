/*
 * Requests the hot search list as a background request and decodes three response fields, each
 * through BusinessUtil.decodeKeyForObject and then Gson, as lists of strings. The "value" list
 * goes to the listener. The "tags" and "recommends" lists are stored on the task, and callers read
 * them through getTags and getRecommends.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetHotSearchList extends HttpRequestBaseTask<List<String>> {
	private List<String> tags;
	private List<String> recommends;

	public static void runTask(OnHttpRequestListener<List<String>> l) {
		HttpGetHotSearchList t = new HttpGetHotSearchList();
		t.setListener(l);
		t.setBackgroundRequest(true);
		t.executeMyExecutor();

	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/getHotSearchList.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException
	{
		// One list-of-strings type is reused for all three fields.
		Type type = new TypeToken<List<String>>() {
		}.getType();
		Gson gson = new Gson();
		String value = BusinessUtil.decodeKeyForObject(json.getString("value"));
		List<String> data = gson.fromJson(
				value, type);
		String sTags = BusinessUtil.decodeKeyForObject(json.getString("tags"));
		List<String> tags = gson.fromJson(sTags, type);
		// Tags and recommends are stored before the listener is called, so they are already set
		// when responseSuccess runs; if any of the three fields is missing, getString throws
		// JSONException and the listener is never reached.
		setTags(tags);
		String sRecommends = BusinessUtil.decodeKeyForObject(json
				.getString("recommends"));
		List<String> recommends = gson.fromJson(sRecommends, type);
		setRecommends(recommends);
		if (mListener != null)
			mListener.responseSuccess(data, this);

	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<String> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<String> recommends) {
		this.recommends = recommends;
	}
}
