/*
 * Deletes one book list through a POST that carries the user's openId and the list id, and passes
 * the server's "value" string to the listener.
 */
package com.lannezo.ytaonovel.booklist;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDeleteBL extends HttpRequestBaseTask<String>
{
	private int blId;

	// 创建并且直接执行任务
	public static HttpDeleteBL runTask(int blId, OnHttpRequestListener<String> listener)
	{
		HttpDeleteBL t = new HttpDeleteBL();
		t.setBlId(blId);
		t.setListener(listener);
		t.executeMyExecutor();
		return t;
	}

	@Override
	public String getStringEntryPostData()
	{
		// Needs a signed-in user, since getUserInfo is dereferenced without a null check.
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();
		return "openId=" + openId + "&blId=" + blId;
	}

	@Override
	protected String getUrl()
	{
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/deleteBL.php";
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

	public void setBlId(int blId)
	{
		this.blId = blId;
	}

}
