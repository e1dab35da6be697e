/*
 * Fetches one page of books for a subject and hands them to the listener. runTask builds a fresh
 * task, puts page, size and subjectId into its URL parameters and starts it. parseJson then
 * decodes the "value" string with BusinessUtil.decodeKeyForObject, maps it to ModelBook objects
 * with Gson, and reads an optional "subject" entry into the subject field before the listener
 * runs.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelBookSubject;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetNovelSubjectBookList extends HttpRequestBaseTask<List<ModelBook>>{
	/**
	 * Set only by parseJson when the response carries a "subject" entry; otherwise it stays null
	 * on a task made by runTask.
	 */
	private ModelBookSubject subject;
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/YtaoNovel/getNovelSubjectBookList.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String jsonEncrypt = jo.getString("value");
		String json = BusinessUtil.decodeKeyForObject(jsonEncrypt);
		Type listType = new TypeToken<List<ModelBook>>(){}.getType();
		Gson gson = new Gson();
		List<ModelBook> list = gson.fromJson(json, listType);
		// Every book from this response is flagged as not local before it reaches the listener.
		for (ModelBook book:list) {
			book.setLocalBook(false);
		}
		if (jo.has("subject")) {
			// Any failure while decoding or mapping the subject is caught and printed, so the book
			// list is still delivered.
			try {
				String json2 = BusinessUtil.decodeKeyForObject(jo.getString("subject"));
				subject = gson.fromJson(json2, ModelBookSubject.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mListener != null) {
			// The task itself is passed along so the listener can read getSubject() once the parse
			// is done.
			mListener.responseSuccess(list,this);
		}
	}
	
	public static void runTask(int page,int size,int subjectId,OnHttpRequestListener<List<ModelBook>> listener){
		HttpGetNovelSubjectBookList task = new HttpGetNovelSubjectBookList();
		task.getUrlParameters().put("page", page+"");
		task.getUrlParameters().put("size", size+"");
		task.getUrlParameters().put("subjectId", subjectId+"");
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	public ModelBookSubject getSubject() {
		return subject;
	}
	
	public void setSubject(ModelBookSubject subject) {
		this.subject = subject;
	}
	
	@Override
	protected boolean retryRequest() {
		return true;
	}
}
