/*
 * Asks the server for a fresh set of recommended audio books for one home-page channel. The
 * request tells the server which book ids the channel already shows. The body is a form string
 * holding the channel id and a URL-encoded, comma-terminated id list. The parsed list is passed to
 * the listener whenever one is set, including when parsing fails. runTask does not call
 * setBackgroundRequest, so whatever the base task uses by default applies.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioRecommendChannel;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取换一换推荐的数据
 */
public class HttpChangeHomeRecommendAudioList extends
		HttpRequestBaseTask<List<ModelAudioBook>> {
	private ModelAudioRecommendChannel channel;

	public static HttpChangeHomeRecommendAudioList runTask(
			ModelAudioRecommendChannel channel,
			OnHttpRequestListener<List<ModelAudioBook>> listener) {
		HttpChangeHomeRecommendAudioList hrat = new HttpChangeHomeRecommendAudioList();
		hrat.setChannel(channel);
		hrat.setListener(listener);
		hrat.executeMyExecutor();

		return hrat;
	}

	@Override
	public String getStringEntryPostData() {
		// Worked example. A channel with id 5 showing books 10 and 11 gives bookIds "10,11,", and
		// URLEncoder turns this into "10%2C11%2C". The body is then
		// "channelId=5&existBookIds=10%2C11%2C". The trailing comma is always present when any
		// book exists.
		String postdata="channelId="+channel.getId();
		String bookIds="";
		// A channel with no book list sends an empty existBookIds.
		if(channel.getBooks()!=null){
			for(ModelAudioBook book:channel.getBooks()){
				bookIds+=book.getId()+",";
			}
		}
		
		try {
			bookIds=URLEncoder.encode(bookIds, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		postdata+="&existBookIds="+bookIds;
		return postdata;
	}


	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE
				+ "/BestNovel/audio/changeHomeRecommendAudioList.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// Parsing happens only when someone is listening. If Gson or getString fails, datas keeps
		// its empty list and the listener still receives responseSuccess.
		if (mListener != null) {
			Type type = new TypeToken<List<ModelAudioBook>>() {
			}.getType();
			List<ModelAudioBook> datas = new ArrayList<ModelAudioBook>();

			Gson gson = new Gson();
			try {
				datas = gson.fromJson(
						jsonObject.getString("value"),
						type);
			} catch (Exception e) {
				e.printStackTrace();
			}

			mListener.responseSuccess(datas, this);
		}
	}

	public ModelAudioRecommendChannel getChannel() {
		return channel;
	}

	public void setChannel(ModelAudioRecommendChannel channel) {
		this.channel = channel;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
