/*
 * Requests one page of comments for a book, optionally narrowed to a chapter, and collects several
 * extras from the same reply. parseJson decodes and parses "value" into the comment page and "ext"
 * into the hot comments. It also reads the book's user id, an optional top comment and an optional
 * topic count, and stores them on the task. Only after all of these are set does it pass the page
 * and this task to the listener, which reads the extras through the getters.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBookComment;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetNovelCommentList extends HttpRequestBaseTask<List<ModelBookComment>> {
	
	private List<ModelBookComment> hotComments;
	private int bookUserId;
	/**
	 * A value of -1 means the reply carried no readable topicCount.
	 */
	private int topicCount = -1;
	private ModelBookComment topComment;


	public static void runTask(int nPage,int pageSize, int bookId, int chapterId, OnHttpRequestListener<List<ModelBookComment>> listener)
	{
		HttpGetNovelCommentList idHttpRequest = new HttpGetNovelCommentList();
		idHttpRequest.getUrlParameters().put("page", "" + nPage);
		idHttpRequest.getUrlParameters().put("size", "" + pageSize);
		idHttpRequest.getUrlParameters().put("bookId", "" + bookId);
		// chapterId is sent only when it is positive; 0 or a negative value leaves the parameter
		// out.
		if (chapterId > 0)
		{
			idHttpRequest.getUrlParameters().put("chapterId", "" + chapterId);
		}
		idHttpRequest.setListener(listener);
		idHttpRequest.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v2/getNovelCommentListV1.php";
	}

	@Override
	protected void parseJson(JSONObject jsObj) throws JSONException {
		String strValue = jsObj.getString("value");
		strValue = BusinessUtil.decodeKeyForObject(strValue);
		Type listType = new TypeToken<List<ModelBookComment>>(){}.getType();
		Gson gson = new Gson();
		List<ModelBookComment> comments = gson.fromJson(strValue, listType);
		String strHotComment = jsObj.getString("ext");
		strHotComment = BusinessUtil.decodeKeyForObject(strHotComment);
		hotComments = gson.fromJson(strHotComment,listType);
		
		// getInt throws if "bookUser" is missing, which stops parsing before the listener is
		// called; unlike topicCount, it has no fallback.
		bookUserId = jsObj.getInt("bookUser");

		if (jsObj.has("topComment")) {
			String strTopComment = jsObj.getString("topComment");
			strTopComment = BusinessUtil.decodeKeyForObject(strTopComment);
			topComment = gson.fromJson(strTopComment,ModelBookComment.class);
		}
		// Any failure here, such as a missing key, is caught and printed. topicCount then keeps
		// its earlier value, which is -1 on a fresh task, and the rest of the reply is still
		// delivered.
		try {
			topicCount = jsObj.getInt("topicCount");
		}catch (Exception e){
			e.printStackTrace();
		}

		if (mListener != null) {
			mListener.responseSuccess(comments,this);
		}
	}

	public List<ModelBookComment> getHotComments() {
		return hotComments;
	}

	public void setHotComments(List<ModelBookComment> hotComments) {
		this.hotComments = hotComments;
	}

	public int getBookUserId() {
		return bookUserId;
	}

	public void setBookUserId(int bookUserId) {
		this.bookUserId = bookUserId;
	}

	public ModelBookComment getTopComment() {
		return topComment;
	}

	public void setTopComment(ModelBookComment topComment) {
		this.topComment = topComment;
	}

	public int getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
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
