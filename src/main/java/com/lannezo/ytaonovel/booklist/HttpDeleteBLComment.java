/*
 * Deletes one book-list comment by id through a POST and passes the server's "value" string to the
 * listener. runTask stores the id and starts the task at once.
 */
package com.lannezo.ytaonovel.booklist;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDeleteBLComment extends HttpRequestBaseTask<String>
{
	private int commentId;

	public static HttpDeleteBLComment runTask(int commentId,
			OnHttpRequestListener<String> listener)
	{
		HttpDeleteBLComment t = new HttpDeleteBLComment();
		t.setCommentId(commentId);
		t.setListener(listener);
		t.executeMyExecutor();
		return t;
	}

	@Override
	public String getStringEntryPostData()
	{
		// Needs a signed-in user, since getUserInfo is dereferenced without a check; openId is
		// sent alongside the comment id.
		String postData = "openId=" + AccountManager.getInstance().getUserInfo().getOpenId()
				+ "&commentId=" + commentId;
		return postData;
	}

	@Override
	protected String getUrl()
	{
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/deleteBLComment.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException
	{
		if (mListener != null)
		{
			mListener.responseSuccess(jsonObject.getString("value"), this);
		}
	}

	@Override
	protected boolean isPost()
	{
		return true;
	}

	public void setCommentId(int commentId)
	{
		this.commentId = commentId;
	}

}
