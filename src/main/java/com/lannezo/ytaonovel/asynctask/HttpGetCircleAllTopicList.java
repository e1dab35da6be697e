/*
 * Loads one page of all topics in a circle. runTask sends circleId, page, size, lastId, sort and
 * rBookRequest=1 as URL parameters. parseJson maps "value" to a list of ModelTopic and, if "books"
 * is present, fills the books field with books marked as not local. The listener gets only the
 * topics, and reads books back through getBooks.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取圈子全部话题
 */
public class HttpGetCircleAllTopicList extends HttpRequestBaseTask<List<ModelTopic>> {
	/**
	 * Stays null unless the response carries "books"; a parse failure there can also leave it
	 * null.
	 */
	private List<ModelBook> books;
	
	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/circle/getAllTopicList.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		Type type = new TypeToken<List<ModelTopic>>(){}.getType();
		List<ModelTopic> topics = new ArrayList<ModelTopic>();
		Gson mGson = new Gson();
		try {
			// A missing or bad "value" is only logged, and the listener then gets an empty list as
			// a success.
			String topicsStr = jsonObject.getString("value");
			topics = mGson.fromJson(topicsStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(jsonObject.has("books"))
		{
			try {
				Type bookType = new TypeToken<List<ModelBook>>(){}.getType();
				books = mGson.fromJson(jsonObject.getString("books"), bookType);
				// A null list from Gson throws here and is logged by the catch below.
				for (ModelBook modelBook : books) {
					modelBook.setLocalBook(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(mListener!=null)
		{
			mListener.responseSuccess(topics, this);
		}
	}
	
	/**
	 * No openId is sent; lastId and sort are passed through as given.
	 */
	public static void runTask(int circleId,int page,int size,int lastId,int sort,OnHttpRequestListener<List<ModelTopic>> mListener)
	{
		HttpGetCircleAllTopicList mTask = new HttpGetCircleAllTopicList();
		mTask.getUrlParameters().put("circleId", circleId+"");
		mTask.getUrlParameters().put("page", page+"");
		mTask.getUrlParameters().put("size", size+"");
		mTask.getUrlParameters().put("lastId", lastId+"");
		mTask.getUrlParameters().put("sort", sort+"");
		mTask.getUrlParameters().put("rBookRequest","1");
		mTask.setListener(mListener);
		mTask.executeMyExecutor();
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	public List<ModelBook> getBooks() {
		return books;
	}

	public void setBooks(List<ModelBook> books) {
		this.books = books;
	}
}
