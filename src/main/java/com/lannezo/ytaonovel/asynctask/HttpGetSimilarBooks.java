/*
 * Asks the server for books similar to a given book, with size fixed at 4, and hands them to a
 * listener. parseJson runs the "value" string through BusinessUtil.decodeKeyForObject before Gson
 * parses it, then sets every book's local flag to false. Nothing is caught here, so a missing
 * field or bad JSON leaves parseJson without calling the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取相似推荐的小说
 */
public class HttpGetSimilarBooks extends HttpRequestBaseTask<List<ModelBook>>{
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
		return ConstantsUtil.URL_BASE+"/YtaoNovel/getSimilarBooks.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String value = BusinessUtil.decodeKeyForObject(jo.getString("value"));
		Gson gson = new Gson();
		Type t = new TypeToken<List<ModelBook>>(){}.getType();
		List<ModelBook> books = gson.fromJson(value, t);
		// setLocalBook(false) is applied to every entry before the listener sees the list.
		for(ModelBook book : books)
			book.setLocalBook(false);
		if (mListener != null) {
			mListener.responseSuccess(books,this);
		}
	}

	//=================================Public Methods====================================================
	public static void runTask(int bookId, OnHttpRequestListener<List<ModelBook>> listener){
		HttpGetSimilarBooks task = new HttpGetSimilarBooks();
		task.getUrlParameters().put("bookId", bookId + "");
		// size is fixed at "4", so callers cannot change how many similar books are requested.
		task.getUrlParameters().put("size", "4");
		task.setListener(listener);
		task.executeMyExecutor();
	}
}
