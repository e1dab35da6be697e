/*
 * Searches books by keyword one page at a time and records the keyword locally. runTask saves the
 * keyword through SearchHistoryDao before building the request, then sends keyword, page and size.
 * parseJson decodes and parses "value" into the result list, marks each book non-local, reads an
 * optional recommended book, and reports the list with this task so the listener can call
 * getRecommendNovel.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.db.SearchHistoryDao;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//小说搜索
public class HttpGetNovelListBySearch extends HttpRequestBaseTask<List<ModelBook>>
{
	/**
	 * This stays null when the reply has no "recommend" key.
	 */
	private ModelBook recommendNovel;

	public static void runTask(String strKey, int nPage, int nSize, OnHttpRequestListener<List<ModelBook>> listener)
	{
		// The keyword is stored before the request starts, so it is saved even when the search
		// later fails.
		SearchHistoryDao.getInstance().insertKeyword(strKey);

		HttpGetNovelListBySearch idHttpRequest = new HttpGetNovelListBySearch();
		idHttpRequest.getUrlParameters().put("keyword", strKey);
		idHttpRequest.getUrlParameters().put("page", "" + nPage);
		idHttpRequest.getUrlParameters().put("size", "" + nSize);
		idHttpRequest.setListener(listener);
		idHttpRequest.executeMyExecutor();
	}

	@Override
	protected String getUrl()
	{
		return ConstantsUtil.URL_BASE + "/YtaoNovel/searchNovel.php";
	}

	@Override
	protected void parseJson(JSONObject jsObj) throws JSONException
	{
		String strValue = jsObj.getString("value");
		strValue = BusinessUtil.decodeKeyForObject(strValue);
		Type mtp = new TypeToken<List<ModelBook>>() {}.getType();
		Gson gson = new Gson();
		List<ModelBook> searchList = gson.fromJson(strValue, mtp);
		for (ModelBook book : searchList) {
			book.setLocalBook(false);
		}
		if (jsObj.has("recommend")){
			// Unlike "value", the recommended book is parsed without the decode step.
			String strRecommend = jsObj.getString("recommend");
			 this.recommendNovel = gson.fromJson(strRecommend,ModelBook.class);
			this.recommendNovel.setLocalBook(false);
		}
		if (mListener != null)
		{
			mListener.responseSuccess(searchList,this);
		}
	}

	public ModelBook getRecommendNovel() {
		return recommendNovel;
	}

	public void setRecommendNovel(ModelBook recommendNovel) {
		this.recommendNovel = recommendNovel;
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected boolean retryRequest()
	{
		return true;
	}
}
