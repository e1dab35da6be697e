/*
 * Asks the server for a new list of recommended books for one home channel, excluding the books
 * the channel already shows. getStringEntryPostData builds the form body from the channel set by
 * runTask. parseJson decodes the "value" string with BusinessUtil.decodeKeyForObject and parses it
 * with Gson into a List of ModelBook for the listener. runTask returns the started task, so the
 * caller can read the channel back later.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpChangeHomeRecommendNovelList extends HttpRequestBaseTask<List<ModelBook>> {
	
	/**
	 * Must be set before the task runs, because getStringEntryPostData dereferences it with no
	 * null check.
	 */
	private ModelRecommendChannel channel;

	@Override
	public String getStringEntryPostData() {
		// Example: a channel with id 3, type 2 and books 12 and 34 gives
		// "channelId=3&channelType=2&existBookIds=12%2C34%2C". Each id is followed by a comma, so
		// a trailing comma is sent too.
		String data = "channelId=" + channel.getId() + "&channelType=" + channel.getChannelType();
		String bookids = "";
		if (channel.getBooks() != null) {
			for (ModelBook book: channel.getBooks()) {
				bookids += book.getBookId() + ",";
			}
		}
		// If the encoding throws, the unencoded comma list is appended instead.
		try {
			bookids = URLEncoder.encode(bookids, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data += "&existBookIds=" + bookids;
		return data;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/changeHomeRecommendNovelList.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if (mListener != null) {
			String value = BusinessUtil.decodeKeyForObject(obj.getString("value"));
			Type type = new TypeToken<List<ModelBook>>(){}.getType();
			List<ModelBook> list = new ArrayList<ModelBook>();
			Gson gson = new Gson();
			// If Gson throws, list keeps the empty ArrayList it started with, so the listener gets
			// an empty list, not an exception.
			try {
				list = gson.fromJson(value, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mListener.responseSuccess(list, this);
		}
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	public ModelRecommendChannel getChannel() {
		return channel;
	}

	public void setChannel(ModelRecommendChannel channel) {
		this.channel = channel;
	}
	
	public static HttpChangeHomeRecommendNovelList runTask(ModelRecommendChannel channel, 
			OnHttpRequestListener<List<ModelBook>> listener) {
		HttpChangeHomeRecommendNovelList task = new HttpChangeHomeRecommendNovelList();
		task.setChannel(channel);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

}
